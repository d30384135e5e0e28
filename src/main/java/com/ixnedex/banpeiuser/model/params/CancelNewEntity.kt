package com.ixnedex.banpeiuser.model.params

/**
 * The cancel reasons of the new cancel screen are the same objects as CancelEntity.
 */
typealias CancelNewEntity = CancelEntity
