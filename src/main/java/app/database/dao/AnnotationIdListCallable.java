/*
 * Maps every row of an annotations query to a ViewAnnotationEntity and returns them as one list.
 * The caller binds all arguments into the RoomSQLiteQuery before passing it in. After that, call()
 * may run any number of times, as it does under RxRoom after each table change, and each run opens
 * and closes its own cursor. The query goes back to Room's pool only from finalize, so it stays
 * usable for the whole life of this object.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telnetro.reader.database.model.ViewAnnotationEntity;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;

import app.database.converter.Converters;
import app.database.converter.OptionsConverter;
import com.telnetro.readingsystem.base.Locator;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A raw Callable, so call() returns Object and callers cast the result to a list of entities.
 */
public final class AnnotationIdListCallable implements Callable {
    public final AnnotationDaoImpl dao;
    public final RoomSQLiteQuery query;

    public AnnotationIdListCallable(AnnotationDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        // Runs the already bound query on the owning DAO's database.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<ViewAnnotationEntity> result;

        try {
            // Columns are resolved by name; a query that does not select all nine throws
            // IllegalArgumentException here.
            int rowInd0 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int rowInd1 = CursorUtil.getColumnIndexOrThrow(cursor, "locator");
            int rowInd2 = CursorUtil.getColumnIndexOrThrow(cursor, "default_locator_url");
            int rowInd3 = CursorUtil.getColumnIndexOrThrow(cursor, "options");
            int rowInd4 = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int rowInd5 = CursorUtil.getColumnIndexOrThrow(cursor, "chapter");
            int rowInd6 = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            int rowInd7 = CursorUtil.getColumnIndexOrThrow(cursor, "page_label");
            int rowInd8 = CursorUtil.getColumnIndexOrThrow(cursor, "selected_text");
            result = new ArrayList<ViewAnnotationEntity>(cursor.getCount());

            while (cursor.moveToNext()) {
                // id and progress are primitives read with no null check, while the text columns
                // turn SQL NULL into Java null.
                long id = cursor.getLong(rowInd0);
                String locatorString = null;
                if (!cursor.isNull(rowInd1)) {
                    locatorString = cursor.getString(rowInd1);
                }

                Locator locator = Converters.toLocator(locatorString);

                String urlString = null;
                if (!cursor.isNull(rowInd2)) {
                    urlString = cursor.getString(rowInd2);
                }

                String optionsString = null;
                if (!cursor.isNull(rowInd3)) {
                    optionsString = cursor.getString(rowInd3);
                }

                ReaderViewAnnotationOptions options = OptionsConverter.toOptions(optionsString);

                String notesString = null;
                if (!cursor.isNull(rowInd4)) {
                    notesString = cursor.getString(rowInd4);
                }

                String chapterString = null;
                if (!cursor.isNull(rowInd5)) {
                    chapterString = cursor.getString(rowInd5);
                }

                double progress = cursor.getDouble(rowInd6);

                String labelString = null;
                if (!cursor.isNull(rowInd7)) {
                    labelString = cursor.getString(rowInd7);
                }

                String textString = null;
                if (!cursor.isNull(rowInd8)) {
                    textString = cursor.getString(rowInd8);
                }

                result.add(new ViewAnnotationEntity(id, locator, urlString, options, notesString, chapterString, progress, labelString, textString));
            }
        } finally {
            // Closed in finally so that a failing converter or column lookup does not leave the
            // cursor open.
            cursor.close();
        }

        return result;
    }

    @Override
    public final void finalize() {
        query.release();
    }
}
