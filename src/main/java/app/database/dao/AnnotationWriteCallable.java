/*
 * Runs one of two write operations, chosen by kind, against an owner of the matching type. Kind 0
 * inserts an annotation through AnnotationDaoImpl's insertion adapter inside a transaction and
 * returns the new row id. Any other kind runs BookDaoImpl's delete statement with a string key and
 * returns null. The owner and argument are cast according to kind, so a mismatched pair fails with
 * ClassCastException.
 */
package app.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnetro.reader.database.model.ViewAnnotationEntity;

import java.util.concurrent.Callable;

public final class AnnotationWriteCallable implements Callable {
    /**
     * 0 selects the annotation insert; every other value selects the book delete.
     */
    public final int kind;

    public final Object argument;
    public final Object owner;

    public AnnotationWriteCallable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: // insert an annotation and return its row id
                AnnotationDaoImpl dao = (AnnotationDaoImpl) owner;

                // endTransaction in the finally block rolls the insert back if
                // setTransactionSuccessful was not reached.
                dao.database.beginTransaction();

                try {
                    Long result = dao.insertAdapter.insertAndReturnId((ViewAnnotationEntity)argument);
                    dao.database.setTransactionSuccessful();

                    return result;
                } finally {
                    dao.database.endTransaction();
                }
            default: // run BookDaoImpl's delete statement for a string key
                BookDaoImpl dao2 = (BookDaoImpl) owner;
                SharedSQLiteStatement deleteBookStatement = dao2.bookDeletionAdapter;
                RoomDatabase bookDatabase = dao2.database;

                // The statement is acquired and bound before the transaction starts, and the outer
                // finally releases it whether or not the delete succeeds.
                SupportSQLiteStatement bookDeletionStatement = deleteBookStatement.acquire();

                String str = (String)argument;
                if(str == null) {
                    bookDeletionStatement.bindNull(1);
                } else {
                    bookDeletionStatement.bindString(1, str);
                }

                try {
                    bookDatabase.beginTransaction();

                    try {
                        bookDeletionStatement.executeUpdateDelete();
                        bookDatabase.setTransactionSuccessful();
                    } finally {
                        bookDatabase.endTransaction();
                    }
                } finally {
                    deleteBookStatement.release(bookDeletionStatement);
                }

                break;
        }


        return null;
    }
}
