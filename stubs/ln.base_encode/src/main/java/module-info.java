/**
 * Stand-in for the maker's ln.base_encode module, with only what ln.base_data and ln.xml use.
 */
module ln.base_encode {
    exports ln.base_encode;
}
