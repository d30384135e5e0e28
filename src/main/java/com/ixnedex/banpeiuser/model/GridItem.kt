/*
 * A named grid cell with an Int image value. The constructor takes non-null arguments, but the
 * stored properties and setters accept null.
 */
package com.ixnedex.banpeiuser.model

class GridItem(name: String, image: Int) {
    @JvmField var name: String? = null
    @JvmField var image: Int? = null

    init {
        this.name = name
        this.image = image
    }

    fun getName(): String? {
        return this.name
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun getImage(): Int? {
        return this.image
    }

    fun setImage(image: Int?) {
        this.image = image
    }
}
