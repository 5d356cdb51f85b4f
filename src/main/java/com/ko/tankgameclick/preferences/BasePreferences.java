/*
 * Wraps Android SharedPreferences with typed read and write helpers that subclasses call by key.
 * Every read and the int and string writes use the file named "preferences". The long and boolean
 * writes take the file name as an argument, so a caller must pass that same name for the value to
 * be read back. Writes use apply, which updates the in-memory copy at once and saves to disk in
 * the background. commitPref saves synchronously instead.
 */
package com.ko.tankgameclick.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class BasePreferences implements Serializable{

    /**
     * All helpers resolve their preference files through this context.
     */
    private Context mCtx;

    protected BasePreferences(Context context){
        mCtx = context;
    }

    protected boolean readBooleanPref(String name, boolean defValue){
        SharedPreferences prefs = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Returns defValue when the key is absent. SharedPreferences throws ClassCastException
        // when the key holds a value of another type.
        return prefs.getBoolean(name, defValue);
    }

    protected long readLongPref(String name, long defValue){
        SharedPreferences prefs = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        return prefs.getLong(name, defValue);
    }

    protected int readIntPref(String name, int defValue){
        SharedPreferences prefs = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        return prefs.getInt(name, defValue);
    }

    protected String readStringPref(String name, String defValue){
        SharedPreferences prefs = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        return prefs.getString( name, defValue);
    }

    protected void writeIntPref(String name, int value){
        SharedPreferences prefs = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    protected void writeStringPref(String name, String value){
        SharedPreferences prefs = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    protected void writeLongPref(String name, long value, String namePreferences) {
        // Passing any name other than "preferences" stores the value in a file that readLongPref
        // and readBooleanPref never consult.
        SharedPreferences prefs = mCtx.getSharedPreferences(namePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    protected void writeBooleanPref(String name, boolean value, String namePreferences){
        SharedPreferences prefs = mCtx.getSharedPreferences(namePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * getEditor, getPref and commitPref let a subclass stage several puts on one editor for any
     * named file and save them together. commit blocks until the write finishes and returns
     * whether it succeeded.
     */
    protected SharedPreferences.Editor getEditor(SharedPreferences prefs){
        return prefs.edit();
    }

    protected SharedPreferences getPref(String name) {
        return mCtx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected void commitPref(SharedPreferences.Editor editor){
        editor.commit();
    }

}
