package io.terminus.monitor.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import io.terminus.monitor.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the records not yet uploaded: one SQLite table holding each model as its
 * class name and its JSON, under the id it was given when saved.
 */
public class LitePalHelper {

    private static final String DATABASE = "monitor.db";
    private static final String TABLE = "record";

    private static LitePalHelper helper;

    private SQLiteOpenHelper openHelper;

    private Context context;

    private final Gson gson = new Gson();

    public static synchronized LitePalHelper getInstance() {
        if (helper == null) {
            helper = new LitePalHelper();
        }
        return helper;
    }

    /**
     * Opens the store in the application's database folder; must run before the first save.
     */
    public synchronized void init(Context mcontext) {
        Context application = mcontext.getApplicationContext();
        if (application == context) {
            return;
        }
        context = application;
        openHelper = new SQLiteOpenHelper(application, DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, model TEXT NOT NULL, data TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Stores the model and gives it its id.
     */
    public synchronized void save(BaseModel model) {
        ContentValues values = new ContentValues();
        values.put("model", model.getClass().getName());
        values.put("data", gson.toJson(model));
        model.setId(openHelper.getWritableDatabase().insert(TABLE, null, values));
    }

    /**
     * Every stored model, oldest first, each of its own class.
     */
    public synchronized List<BaseModel> getAllData() {
        List<BaseModel> models = new ArrayList<>();
        Cursor cursor = openHelper.getReadableDatabase().query(TABLE, new String[]{"id", "model", "data"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                BaseModel model = (BaseModel) gson.fromJson(cursor.getString(2), Class.forName(cursor.getString(1)));
                model.setId(cursor.getLong(0));
                models.add(model);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    public synchronized long count() {
        return DatabaseUtils.queryNumEntries(openHelper.getReadableDatabase(), TABLE);
    }

    public synchronized void deleteData(Class<? extends BaseModel> modelClass, long id) {
        openHelper.getWritableDatabase().delete(TABLE, "model = ? AND id = ?", new String[]{modelClass.getName(), String.valueOf(id)});
    }
}
