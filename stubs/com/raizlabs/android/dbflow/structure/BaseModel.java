// Stand-in for the DBFlow library's BaseModel: a model that saves and deletes itself through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;

import oklo.Model;

public class BaseModel implements Model {
    /** The kind of change sent to change notifiers. */
    public enum Action { INSERT, UPDATE, DELETE, CHANGE }

    @Override
    public boolean save() {
        return adapter().save(this);
    }

    @Override
    public boolean delete() {
        return adapter().delete(this);
    }

    /** Work done later: queued on the main thread's looper, so it runs after the caller returns. */
    public Async async() {
        return new Async();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ModelAdapter<Object> adapter() {
        return (ModelAdapter) FlowManager.getModelAdapter(getClass());
    }

    public final class Async {
        private Async() {
        }

        public void save() {
            new Handler(Looper.getMainLooper()).post(BaseModel.this::save);
        }
    }
}
