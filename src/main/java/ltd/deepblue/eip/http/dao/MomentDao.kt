/*
 * Loads moments from the local SQLite database and delivers them as a one-shot RxJava stream.
 * getMoments wraps emitMoments in Observable.create, so the query runs only on subscription.
 * emitMoments runs the fixed SQL through queryCursor, maps the rows with parseMoments, and wraps
 * the whole list as one page of a GetMomentsResponse. Icon, image and video paths are prefixed
 * with the current session's device UUID.
 */
package ltd.deepblue.eip.http.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.Logger
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.PictureBean
import ltd.deepblue.eip.http.model.config.VideoBean
import ltd.deepblue.eip.http.request.config.MomentsRequest
import ltd.deepblue.eip.http.response.base.PageData
import ltd.deepblue.eip.http.response.config.GetMomentsResponse
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.db.DbHelper
import ltd.deepblue.eip.utils.user.UserSession

object MomentDao {

    private val selectFields = ResourceUtils.getString(R.string.selectMomentFiled)
    private val queryText = ResourceUtils.getString(R.string.queryMoment)
    /**
     * The SQL is joined once from two string resources when the object is first used, and then
     * reused for every query.
     */
    private val baseSql = selectFields + queryText

    private fun emitMoments(e: ObservableEmitter<GetMomentsResponse>) {

        val respose = GetMomentsResponse()
        val momentItems = parseMoments(queryCursor())
        val pageData = PageData<MomentItem>()
        pageData.DataList = momentItems
        // TotalRecord counts only the rows read here, so three rows give a page with TotalRecord
        // 3.
        pageData.TotalRecord = momentItems.size
        respose.data = pageData

        // Only onNext is guarded here; exceptions thrown earlier by the query or parsing leave
        // emitMoments and are passed by Observable.create to onError.
        try {
            e.onNext(respose)
        } catch (ex: Exception) {
            e.onError(ex)
            ex.printStackTrace()
        }

        e.onComplete()
    }

    private fun queryCursor(): Cursor {
        val db: SQLiteDatabase = DbHelper.getDatabase()
        Logger.d("====", baseSql)
        return db.rawQuery(baseSql, null)
    }

    /**
     * Columns are read by position 0 to 10, so their order must match the select-fields string
     * resource.
     */
    private fun parseMoments(cursor: Cursor): List<MomentItem> {
        val momentItems = mutableListOf<MomentItem>()
        val deviceUuid = UserSession.getInstance().deviceUuid

        while (cursor.moveToNext()) {
            val momentItem = MomentItem()
            momentItem.id = cursor.getString(0)
            momentItem.icon = deviceUuid + cursor.getString(1)
            momentItem.title = cursor.getString(2)
            momentItem.description = cursor.getString(3)
            momentItem.momentType = cursor.getInt(4)
            // The safe calls skip the UUID prefixing when the video JSON parses to null.
            momentItem.video = GsonUtils.fromJson(cursor.getString(5), VideoBean::class.java)
            momentItem.video?.thumbnail = deviceUuid + momentItem.video?.thumbnail
            momentItem.video?.videoUrl = deviceUuid + momentItem.video?.videoUrl
            momentItem.images = GsonUtils.jsonArrayToList(cursor.getString(6), PictureBean::class.java)
            momentItem.images?.forEach {
                it.thumbnail = deviceUuid + it.thumbnail
                it.imageUrl = deviceUuid + it.imageUrl
            }
            momentItem.likeCount = cursor.getLong(7)
            // isLiked is true when column 8 holds 0: 0 gives true, and 1 gives false.
            momentItem.isLiked = cursor.getInt(8) == 0
            momentItem.sort = cursor.getInt(9)
            momentItem.FShowDate = cursor.getString(10)
            momentItem.CreateUserName = cursor.getString(11)
            momentItems.add(momentItem)
        }
        // Closed here, after every row has been read into the list.
        cursor.close()
        return momentItems
    }

    /**
     * Each subscriber triggers its own database query and receives exactly one response.
     */
    fun getMoments(momentsRequest: MomentsRequest): Observable<GetMomentsResponse> {
        return Observable.create<GetMomentsResponse> {
            emitMoments(it)
        }
    }
}
