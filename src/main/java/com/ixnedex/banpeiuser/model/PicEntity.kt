/*
 * Holds an image's id and path; only id is a public field.
 */
package com.ixnedex.banpeiuser.model

/*图片id*/
class PicEntity {
    private var path: String? = null

    fun getPath(): String? {
        return this.path
    }

    @JvmField var id: String? = null

    fun getId(): String? {
        return this.id
    }
}
