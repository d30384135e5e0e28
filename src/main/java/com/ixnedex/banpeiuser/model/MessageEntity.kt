/*
 * Represents an inbox message with id, title, content, type code, creation time, read flag and
 * picture. Only isRead and picture have setters, so a message is marked as read through setRead or
 * a direct field write.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

/*消息*/
class MessageEntity : Serializable {
    /*消息Id*/
    @JvmField var id: String? = null

    fun getId(): String? {
        return this.id
    }

    /*消息抬头*/
    @JvmField var title: String? = null

    fun getTitle(): String? {
        return this.title
    }

    /*消息内容*/
    @JvmField var content: String? = null

    fun getContent(): String? {
        return this.content
    }

    /*消息类型 0普通 1订单 2公告*/
    @JvmField var type: Int = 0

    fun getType(): Int {
        return this.type
    }

    /*创建时间*/
    @JvmField var createTime: String? = null

    fun getCreateTime(): String? {
        return this.createTime
    }

    /*是否阅读*/
    @JvmField var isRead: Boolean = false

    fun isRead(): Boolean {
        return this.isRead
    }

    fun setRead(read: Boolean) {
        isRead = read
    }

    /*图片*/
    @JvmField var picture: String = "0"

    fun getPicture(): String {
        return this.picture
    }

    fun setPicture(picture: String) {
        this.picture = picture
    }
}
