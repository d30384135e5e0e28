/*
 * Declares a class with no supertype, body or members.
 */
package com.ixnedex.banpeiuser.ui.activity

class MessageNewActivity
