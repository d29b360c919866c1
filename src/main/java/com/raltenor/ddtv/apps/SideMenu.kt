/*
 * Groups a name, an integer image and a string id into one value.
 */
package com.raltenor.ddtv.apps

/**
 * Equality and hashing compare all three var properties, so changing one changes both.
 */
data class SideMenu(var name: String, var image:Int, var id: String)
