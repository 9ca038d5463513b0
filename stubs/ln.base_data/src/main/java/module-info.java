/**
 * Stand-in for the maker's ln.base_data module, with only what ln.xml calls.
 */
module ln.base_data {
    requires transitive ln.base_encode;
    exports ln.base_data;
}
