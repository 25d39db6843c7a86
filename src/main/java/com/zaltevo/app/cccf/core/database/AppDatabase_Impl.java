/*
 * Defines the voicemail_state table and hands out one shared VoicemailStateDao. f builds an
 * anonymous callback holding the table-creation SQL, a drop step, open handling and a schema
 * check, wraps it in r_2 with two hash strings, and passes it to configuration.a. getDao creates
 * its VoicemailStateDao_Impl lazily with double-checked locking.
 */
package com.zaltevo.app.cccf.core.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dao.VoicemailStateDao;
import dao.VoicemailStateDao_Impl;

import w0.e_2;
import w0.l_2;
import w0.r_2;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * This is volatile so the unlocked read in getDao sees an instance that is fully built after
     * another thread publishes it.
     */
    public volatile VoicemailStateDao voicemailStateDao;

    @Override
    public a1.c_2 f(e_2 configuration) {
        r_2 _openCallback = new r_2(configuration, new r_2.a_2(1) {
            @Override
            public void a(a1.a_2 _db) {
                // IF NOT EXISTS lets this run against a file that already has the table without
                // failing.
                _db.m("CREATE TABLE IF NOT EXISTS `voicemail_state` (`id` TEXT NOT NULL, `seen` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for id 42 on repeated runs instead of
                // failing on the primary key.
                _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b4cf4dc5c44dde65a952ddd6fdbc549')");
            }

            @Override
            public void b(a1.a_2 _db) {
                // After the drop, the loop below only checks each entry of h; a null entry throws
                // NullPointerException.
                _db.m("DROP TABLE IF EXISTS `voicemail_state`");
                if (AppDatabase_Impl.this.h != null) {
                    int _size = AppDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void c(a1.a_2 _db) {
                if (AppDatabase_Impl.this.h != null) {
                    int _size = AppDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void d(a1.a_2 _db) {
                // The database is stored in field a before k runs and before any entry of h is
                // called, so those steps run after it is set.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.k(_db);
                if (AppDatabase_Impl.this.h != null) {
                    int _size = AppDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        // Entries are called in list order, and a null entry throws
                        // NullPointerException.
                        AppDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void f(a1.a_2 _db) {
                z0.c_2.a(_db);
            }

            @Override
            public r_2.b_2 g(a1.a_2 _db) {
                HashMap<String, z0.e_2.a_2> _columnsVoicemailState = new HashMap<>(2);
                _columnsVoicemailState.put("id", new z0.e_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsVoicemailState.put("seen", new z0.e_2.a_2("seen", "INTEGER", true, 0, null, 1));
                z0.e_2 _infoVoicemailState = new z0.e_2("voicemail_state", _columnsVoicemailState, new HashSet(0), new HashSet<z0.e_2.d_2>(0));
                z0.e_2 _existingVoicemailState = z0.e_2.a(_db, "voicemail_state");
                // If the stored layout differs, for example seen declared as TEXT, the check fails
                // and the message prints both the expected and the found descriptions.
                if (_infoVoicemailState.equals(_existingVoicemailState)) {
                    return new r_2.b_2(true, null);
                }
                return new r_2.b_2(false, "voicemail_state(com.zaltevo.app.cccf.core.database.voicemail.VoicemailStateEntity).\n Expected:\n" + _infoVoicemailState + "\n" + " Found:\n" + _existingVoicemailState);
            }

            @Override
            public void e(a1.a_2 _db) {}
        }, "1b4cf4dc5c44dde65a952ddd6fdbc549", "d366eb44d4da12405186e59a780b1ad3");
        // This check runs after the callback is built but before anything is opened, so a null b
        // throws IllegalArgumentException and nothing is opened.
        if (configuration.b == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        a1.c_2.b_2 _sqliteConfig = new a1.c_2.b_2(configuration.b, configuration.c, _openCallback, false);
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    public l_2 e() {
        return new l_2(this, new HashMap(0), new HashMap(0), "voicemail_state");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> g() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // VoicemailStateDao maps to an empty list, so no converter classes are registered for it.
        _typeConvertersMap.put(VoicemailStateDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public VoicemailStateDao getDao() {
        VoicemailStateDao voicemailStateDao2;
        // The fast path skips the lock once the DAO exists.
        if (this.voicemailStateDao != null) {
            return this.voicemailStateDao;
        }
        synchronized (this) {
            // The second check inside the lock makes two racing threads share one
            // VoicemailStateDao_Impl.
            if (this.voicemailStateDao == null) {
                this.voicemailStateDao = new VoicemailStateDao_Impl(this);
            }
            voicemailStateDao2 = this.voicemailStateDao;
        }
        return voicemailStateDao2;
    }
}
