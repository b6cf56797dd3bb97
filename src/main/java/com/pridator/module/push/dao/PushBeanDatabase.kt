/*
 * Room database holding PushBean as its only entity at schema version 1; Room generates the DAO
 * accessor.
 */
package com.pridator.module.push.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import com.pridator.module.push.model.PushBean

@Database(entities = [PushBean::class], version = 1)
abstract class PushBeanDatabase : RoomDatabase() {
    abstract fun pushBeanDao(): PushBeanDao
}
