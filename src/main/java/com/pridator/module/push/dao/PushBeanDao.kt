/*
 * Room queries for stored push records: reads come back newest first by timestamp, and the count
 * and oldest-row deletion queries let callers keep the table small.
 */
package com.pridator.module.push.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pridator.module.push.model.PushBean

@Dao
interface PushBeanDao {

    @Query("SELECT * FROM pushBean  ORDER BY timestamp DESC")
    fun getAll(): List<PushBean>

    /**
     * REPLACE overwrites any stored row with the same timestamp, the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg bean: PushBean)

    @Delete
    fun delete(vararg bean: PushBean)

    @Query("DELETE FROM pushBean")
    fun deleteAll()

    @Query("SELECT count(1) FROM pushBean")
    fun getAllCount(): Int

    /**
     * Deletes the row with the smallest timestamp; on an empty table nothing is deleted.
     */
    @Query("DELETE FROM pushBean WHERE timestamp IN  (SELECT MIN(timestamp) FROM pushBean)")
    fun deleteMin()
}
