/**
 * Stand-in for the maker's ln.base_lang module: ln.xml requires it but uses nothing from it.
 */
module ln.base_lang {
}
