/*
 * A titled link made of two nullable strings, each readable as a public field or through a getter.
 */
package com.ixnedex.banpeiuser.model

/*网址链接*/
class HttpLinkEntity {
    /*标题*/
    @JvmField var title: String? = null

    fun getTitle(): String? {
        return this.title
    }

    /*连接地址*/
    @JvmField var link: String? = null

    fun getLink(): String? {
        return this.link
    }
}
