/*
 * Runs one database operation picked by an integer case code and returns its result as a plain
 * Object, so the caller casts it to the type that case produces. The argument passed to invoke is
 * either a SQLite connection or, for one case, a Dao. Cases 0 to 6 read, count or delete rows tied
 * to a generation number in the channel, event and stream tables, and case 7 writes that number
 * into the Dao. Every other code reads scheduled work records enqueued at or after the bound
 * value. Each SQL branch prepares one statement, binds the long field as its only parameter, steps
 * through the rows, converts the columns into model objects and closes the statement in a finally
 * block. Both fields are final and set once in the constructor, so one instance can be invoked
 * again on another connection and give the same kind of result.
 */
package unnamed;

import com.welvetro.access.model.epg.ChannelDataModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Runs one of several database operations, selected by {@code caseId},
 * with {@code generationId} bound as the query argument.
 */
public final class ChannelQueryTask implements Function {

    /**
     * Picks the branch in invoke. Values 0 to 7 select fixed operations, and any other value,
     * negative ones included, falls through to the default work record query.
     */
    public final int caseId;
    /**
     * Fills the only placeholder in every SQL branch and is the value written in case 7. In the
     * default branch it is compared against last_enqueue_time as a lower bound, not matched as a
     * generation.
     */
    public final long generationId;

    /**
     * Takes generationId first and caseId second, the reverse of the field order. If both
     * arguments are int literals, swapping them still compiles, because an int widens to long, and
     * the task then runs a different case.
     */
    public ChannelQueryTask(long generationId, int caseId) {
        this.caseId = caseId;
        this.generationId = generationId;
    }

    /**
     * Every case except 7 casts o to SQLiteConnection, and case 7 casts it to Dao. The wrong type
     * fails with ClassCastException at the cast, before any statement is prepared. The return
     * value is an ArrayList for the list queries, a boxed Integer for the count, and null for the
     * deletes and for case 7.
     */
    @Override
    public final Object invoke(Object o) {
        // Each case returns from inside its own try block, or directly in case 7, so no branch
        // runs into the next one even though there are no break statements.
        switch (this.caseId) {
            // Collects the channel numbers of the subscribed rows in this generation, lowest
            // first. Only rows whose subscribed column equals the text 'true' are kept, because
            // the flag is compared as a string.
            case 0:
                SQLiteConnection _connection = (SQLiteConnection) o;
                String _sql = "SELECT channel_number FROM channelmaster where subscribed='true' AND generationId=? order by channel_number asc";
                // The statement is prepared before the try block. If prepare throws, no statement
                // exists yet and the finally block is never entered.
                final SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    // SQLite parameter indexes start at 1, so index 1 fills the single ? in the
                    // query.
                    _stmt.bindLong(_argIndex, this.generationId);
                    final ArrayList<Integer> _result = new ArrayList<Integer>();
                    // Each true result from step moves to the next row, and the loop ends when
                    // step reports no more rows. A generation with no matching rows gives an empty
                    // list, not null.
                    while (_stmt.step()) {
                        final Integer _item;
                        // A NULL channel_number becomes a null element in the list, so code that
                        // unboxes the entries has to allow for it.
                        if (_stmt.isNull(0)) {
                            _item = null;
                        } else {
                            // The cast narrows the long to int and keeps only its low 32 bits. For
                            // example, a stored 4294967297 comes back as 1.
                            _item = (int) (_stmt.getLong(0));
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs after the normal return and after any exception from binding, stepping
                    // or reading, so the statement is released on every path once it has been
                    // prepared.
                    _stmt.close();
                }
            // Deletes every channel row in this generation. A single step runs the DELETE, and
            // having no matching rows is not treated as an error. No count of affected rows is
            // returned.
            case 1:
                SQLiteConnection _connection2 = (SQLiteConnection) o;
                String _sql2 = "DELETE FROM channelmaster where generationId=?";
                final SQLiteStatement _stmt2 = _connection2.prepare(_sql2);
                try {
                    int _argIndex2 = 1;
                    _stmt2.bindLong(_argIndex2, this.generationId);
                    _stmt2.step();
                    return null;
                } finally {
                    _stmt2.close();
                }
            // Loads every channel row in this generation, subscribed or not, sorted by channel
            // number, and maps each row to a ChannelDataModel. Case 3 repeats the same mapping
            // with a subscribed filter added, so a column added to the table has to be mapped in
            // both branches.
            case 2:
                SQLiteConnection _connection6 = (SQLiteConnection) o;
                String _sql6 = "SELECT * FROM channelmaster where generationId=? order by channel_number asc";
                final SQLiteStatement _stmt6 = _connection6.prepare(_sql6);
                try {
                    int _argIndex6 = 1;
                    _stmt6.bindLong(_argIndex6, this.generationId);
                    // Column positions are looked up by name once, before the first step. The
                    // per-row code then reads by index and does not depend on the order in which
                    // SELECT * returns the columns.
                    final int _columnIndexOfChannelNumber2 = DbUtil.getColumnIndexOrThrow(_stmt6, "channel_number");
                    final int _columnIndexOfChannelName3 = DbUtil.getColumnIndexOrThrow(_stmt6, "channel_name");
                    final int _columnIndexOfChannelId4 = DbUtil.getColumnIndexOrThrow(_stmt6, "channel_id");
                    final int _columnIndexOfGenerationId5 = DbUtil.getColumnIndexOrThrow(_stmt6, "generationId");
                    final int _columnIndexOfEpgMapId6 = DbUtil.getColumnIndexOrThrow(_stmt6, "epg_map_id");
                    final int _columnIndexOfIconUrl7 = DbUtil.getColumnIndexOrThrow(_stmt6, "icon_url");
                    final int _columnIndexOfPlaybackUrl8 = DbUtil.getColumnIndexOrThrow(_stmt6, "playback_url");
                    final int _columnIndexOfSubscribed9 = DbUtil.getColumnIndexOrThrow(_stmt6, "subscribed");
                    final int _columnIndexOfPinProtected10 = DbUtil.getColumnIndexOrThrow(_stmt6, "pin_protected");
                    final int _columnIndexOfFavorite11 = DbUtil.getColumnIndexOrThrow(_stmt6, "favorite");
                    final int _columnIndexOfCatchupMode12 = DbUtil.getColumnIndexOrThrow(_stmt6, "catchup_mode");
                    final int _columnIndexOfDrmPlatform13 = DbUtil.getColumnIndexOrThrow(_stmt6, "drm_platform");
                    final int _columnIndexOfEncryptionUrl14 = DbUtil.getColumnIndexOrThrow(_stmt6, "encryption_url");
                    final ArrayList<ChannelDataModel> _result6 = new ArrayList<ChannelDataModel>();
                    while (_stmt6.step()) {
                        final ChannelDataModel _item6;
                        // A new model is created for each row and filled through setters. Every
                        // column except generationId is checked with isNull first, so a NULL cell
                        // becomes a null field.
                        _item6 = new ChannelDataModel();
                        final Integer _tmp64;
                        if (_stmt6.isNull(_columnIndexOfChannelNumber2)) {
                            _tmp64 = null;
                        } else {
                            // The same int narrowing as in case 0 applies to channel_number and
                            // channel_id.
                            _tmp64 = (int) (_stmt6.getLong(_columnIndexOfChannelNumber2));
                        }
                        _item6.setChannel_number(_tmp64);
                        final String _tmp65;
                        if (_stmt6.isNull(_columnIndexOfChannelName3)) {
                            _tmp65 = null;
                        } else {
                            _tmp65 = _stmt6.getText(_columnIndexOfChannelName3);
                        }
                        _item6.setChannel_name(_tmp65);
                        final Integer _tmp66;
                        if (_stmt6.isNull(_columnIndexOfChannelId4)) {
                            _tmp66 = null;
                        } else {
                            _tmp66 = (int) (_stmt6.getLong(_columnIndexOfChannelId4));
                        }
                        _item6.setChannel_id(_tmp66);
                        final long _tmp67;
                        // Read without a NULL check and stored in the public field directly
                        // instead of through a setter. The WHERE clause only matches rows whose
                        // generationId equals the bound value, so every row here carries that
                        // value.
                        _tmp67 = _stmt6.getLong(_columnIndexOfGenerationId5);
                        _item6.generationId = _tmp67;
                        final String _tmp68;
                        if (_stmt6.isNull(_columnIndexOfEpgMapId6)) {
                            _tmp68 = null;
                        } else {
                            _tmp68 = _stmt6.getText(_columnIndexOfEpgMapId6);
                        }
                        _item6.setEpg_map_id(_tmp68);
                        final String _tmp69;
                        if (_stmt6.isNull(_columnIndexOfIconUrl7)) {
                            _tmp69 = null;
                        } else {
                            _tmp69 = _stmt6.getText(_columnIndexOfIconUrl7);
                        }
                        _item6.setIcon_url(_tmp69);
                        final String _tmp70;
                        if (_stmt6.isNull(_columnIndexOfPlaybackUrl8)) {
                            _tmp70 = null;
                        } else {
                            _tmp70 = _stmt6.getText(_columnIndexOfPlaybackUrl8);
                        }
                        _item6.setPlayback_url(_tmp70);
                        final String _tmp71;
                        if (_stmt6.isNull(_columnIndexOfSubscribed9)) {
                            _tmp71 = null;
                        } else {
                            // The subscribed, pin_protected and favorite flags are copied as their
                            // stored text, not converted to booleans.
                            _tmp71 = _stmt6.getText(_columnIndexOfSubscribed9);
                        }
                        _item6.setSubscribed(_tmp71);
                        final String _tmp72;
                        if (_stmt6.isNull(_columnIndexOfPinProtected10)) {
                            _tmp72 = null;
                        } else {
                            _tmp72 = _stmt6.getText(_columnIndexOfPinProtected10);
                        }
                        _item6.setPinProtected(_tmp72);
                        final String _tmp73;
                        if (_stmt6.isNull(_columnIndexOfFavorite11)) {
                            _tmp73 = null;
                        } else {
                            _tmp73 = _stmt6.getText(_columnIndexOfFavorite11);
                        }
                        _item6.setFavorite(_tmp73);
                        final String _tmp74;
                        if (_stmt6.isNull(_columnIndexOfCatchupMode12)) {
                            _tmp74 = null;
                        } else {
                            _tmp74 = _stmt6.getText(_columnIndexOfCatchupMode12);
                        }
                        _item6.setCatchup_mode(_tmp74);
                        final String _tmp75;
                        if (_stmt6.isNull(_columnIndexOfDrmPlatform13)) {
                            _tmp75 = null;
                        } else {
                            _tmp75 = _stmt6.getText(_columnIndexOfDrmPlatform13);
                        }
                        _item6.setDrm_platform(_tmp75);
                        final String _tmp76;
                        if (_stmt6.isNull(_columnIndexOfEncryptionUrl14)) {
                            _tmp76 = null;
                        } else {
                            _tmp76 = _stmt6.getText(_columnIndexOfEncryptionUrl14);
                        }
                        _item6.setEncryption_url(_tmp76);
                        // Rows are appended in the order the query returns them, which is
                        // ascending channel number.
                        _result6.add(_item6);
                    }
                    return _result6;
                } finally {
                    _stmt6.close();
                }
            // Uses the same mapping as case 2 but keeps only rows whose subscribed text equals
            // 'true'. Its result is therefore the subset of case 2's list for the same generation.
            case 3:
                SQLiteConnection _connection7 = (SQLiteConnection) o;
                String _sql7 = "SELECT * FROM channelmaster where subscribed='true' AND generationId=? order by channel_number asc";
                final SQLiteStatement _stmt7 = _connection7.prepare(_sql7);
                try {
                    int _argIndex7 = 1;
                    _stmt7.bindLong(_argIndex7, this.generationId);
                    // Column indexes are looked up again for this statement. Indexes found for the
                    // statement in case 2 belong to that statement and are out of scope here.
                    final int _columnIndexOfChannelNumber7 = DbUtil.getColumnIndexOrThrow(_stmt7, "channel_number");
                    final int _columnIndexOfChannelName8 = DbUtil.getColumnIndexOrThrow(_stmt7, "channel_name");
                    final int _columnIndexOfChannelId9 = DbUtil.getColumnIndexOrThrow(_stmt7, "channel_id");
                    final int _columnIndexOfGenerationId10 = DbUtil.getColumnIndexOrThrow(_stmt7, "generationId");
                    final int _columnIndexOfEpgMapId11 = DbUtil.getColumnIndexOrThrow(_stmt7, "epg_map_id");
                    final int _columnIndexOfIconUrl12 = DbUtil.getColumnIndexOrThrow(_stmt7, "icon_url");
                    final int _columnIndexOfPlaybackUrl13 = DbUtil.getColumnIndexOrThrow(_stmt7, "playback_url");
                    final int _columnIndexOfSubscribed14 = DbUtil.getColumnIndexOrThrow(_stmt7, "subscribed");
                    final int _columnIndexOfPinProtected15 = DbUtil.getColumnIndexOrThrow(_stmt7, "pin_protected");
                    final int _columnIndexOfFavorite16 = DbUtil.getColumnIndexOrThrow(_stmt7, "favorite");
                    final int _columnIndexOfCatchupMode17 = DbUtil.getColumnIndexOrThrow(_stmt7, "catchup_mode");
                    final int _columnIndexOfDrmPlatform18 = DbUtil.getColumnIndexOrThrow(_stmt7, "drm_platform");
                    final int _columnIndexOfEncryptionUrl19 = DbUtil.getColumnIndexOrThrow(_stmt7, "encryption_url");
                    final ArrayList<ChannelDataModel> _result7 = new ArrayList<ChannelDataModel>();
                    while (_stmt7.step()) {
                        final ChannelDataModel _item7;
                        _item7 = new ChannelDataModel();
                        final Integer _tmp77;
                        if (_stmt7.isNull(_columnIndexOfChannelNumber7)) {
                            _tmp77 = null;
                        } else {
                            _tmp77 = (int) (_stmt7.getLong(_columnIndexOfChannelNumber7));
                        }
                        _item7.setChannel_number(_tmp77);
                        final String _tmp78;
                        if (_stmt7.isNull(_columnIndexOfChannelName8)) {
                            _tmp78 = null;
                        } else {
                            _tmp78 = _stmt7.getText(_columnIndexOfChannelName8);
                        }
                        _item7.setChannel_name(_tmp78);
                        final Integer _tmp79;
                        if (_stmt7.isNull(_columnIndexOfChannelId9)) {
                            _tmp79 = null;
                        } else {
                            _tmp79 = (int) (_stmt7.getLong(_columnIndexOfChannelId9));
                        }
                        _item7.setChannel_id(_tmp79);
                        final long _tmp80;
                        _tmp80 = _stmt7.getLong(_columnIndexOfGenerationId10);
                        // As in case 2, the WHERE clause guarantees that this field equals the
                        // bound generationId.
                        _item7.generationId = _tmp80;
                        final String _tmp81;
                        if (_stmt7.isNull(_columnIndexOfEpgMapId11)) {
                            _tmp81 = null;
                        } else {
                            _tmp81 = _stmt7.getText(_columnIndexOfEpgMapId11);
                        }
                        _item7.setEpg_map_id(_tmp81);
                        final String _tmp82;
                        if (_stmt7.isNull(_columnIndexOfIconUrl12)) {
                            _tmp82 = null;
                        } else {
                            _tmp82 = _stmt7.getText(_columnIndexOfIconUrl12);
                        }
                        _item7.setIcon_url(_tmp82);
                        final String _tmp83;
                        if (_stmt7.isNull(_columnIndexOfPlaybackUrl13)) {
                            _tmp83 = null;
                        } else {
                            _tmp83 = _stmt7.getText(_columnIndexOfPlaybackUrl13);
                        }
                        _item7.setPlayback_url(_tmp83);
                        final String _tmp84;
                        if (_stmt7.isNull(_columnIndexOfSubscribed14)) {
                            _tmp84 = null;
                        } else {
                            _tmp84 = _stmt7.getText(_columnIndexOfSubscribed14);
                        }
                        _item7.setSubscribed(_tmp84);
                        final String _tmp85;
                        if (_stmt7.isNull(_columnIndexOfPinProtected15)) {
                            _tmp85 = null;
                        } else {
                            _tmp85 = _stmt7.getText(_columnIndexOfPinProtected15);
                        }
                        _item7.setPinProtected(_tmp85);
                        final String _tmp86;
                        if (_stmt7.isNull(_columnIndexOfFavorite16)) {
                            _tmp86 = null;
                        } else {
                            _tmp86 = _stmt7.getText(_columnIndexOfFavorite16);
                        }
                        _item7.setFavorite(_tmp86);
                        final String _tmp87;
                        if (_stmt7.isNull(_columnIndexOfCatchupMode17)) {
                            _tmp87 = null;
                        } else {
                            _tmp87 = _stmt7.getText(_columnIndexOfCatchupMode17);
                        }
                        _item7.setCatchup_mode(_tmp87);
                        final String _tmp88;
                        if (_stmt7.isNull(_columnIndexOfDrmPlatform18)) {
                            _tmp88 = null;
                        } else {
                            _tmp88 = _stmt7.getText(_columnIndexOfDrmPlatform18);
                        }
                        _item7.setDrm_platform(_tmp88);
                        final String _tmp89;
                        if (_stmt7.isNull(_columnIndexOfEncryptionUrl19)) {
                            _tmp89 = null;
                        } else {
                            _tmp89 = _stmt7.getText(_columnIndexOfEncryptionUrl19);
                        }
                        _item7.setEncryption_url(_tmp89);
                        _result7.add(_item7);
                    }
                    // An empty list is returned when the generation has no subscribed channels.
                    return _result7;
                } finally {
                    _stmt7.close();
                }
            // Counts the subscribed rows in this generation, using the same 'true' text filter as
            // cases 0 and 3.
            case 4:
                SQLiteConnection _connection8 = (SQLiteConnection) o;
                String _sql8 = "SELECT count(*) FROM channelmaster where subscribed='true' and generationId=? order by channel_number asc";
                final SQLiteStatement _stmt8 = _connection8.prepare(_sql8);
                try {
                    int _argIndex8 = 1;
                    _stmt8.bindLong(_argIndex8, this.generationId);
                    final int _result8;
                    // An aggregate count yields a single row, so the else branch that returns 0
                    // only covers a step that produces no row.
                    if (_stmt8.step()) {
                        final int _tmp90;
                        // The count is read from column 0 as a long and narrowed to int.
                        _tmp90 = (int) (_stmt8.getLong(0));
                        _result8 = _tmp90;
                    } else {
                        _result8 = 0;
                    }
                    // The primitive int is autoboxed into an Integer because invoke returns
                    // Object.
                    return _result8;
                } finally {
                    _stmt8.close();
                }
            // Deletes the event rows in this generation. It has the same prepare, bind, single
            // step and close shape as case 1, and only the table differs.
            case 5:
                SQLiteConnection _connection9 = (SQLiteConnection) o;
                String _sql9 = "DELETE FROM eventmaster where generationId=?";
                final SQLiteStatement _stmt9 = _connection9.prepare(_sql9);
                try {
                    int _argIndex9 = 1;
                    _stmt9.bindLong(_argIndex9, this.generationId);
                    _stmt9.step();
                    return null;
                } finally {
                    _stmt9.close();
                }
            // Deletes the stream rows in this generation in the same way. Cases 1, 5 and 6 are
            // separate tasks, so clearing all three tables takes three invocations.
            case 6:
                SQLiteConnection _connection10 = (SQLiteConnection) o;
                String _sql10 = "DELETE FROM streammaster where generationId=?";
                final SQLiteStatement _stmt10 = _connection10.prepare(_sql10);
                try {
                    int _argIndex10 = 1;
                    _stmt10.bindLong(_argIndex10, this.generationId);
                    _stmt10.step();
                    return null;
                } finally {
                    _stmt10.close();
                }
            // Stores the generation in the Dao under Tables.generationKey. No SQL runs in this
            // case, and o has to be a Dao rather than a connection.
            case 7:
                Dao _dao = (Dao) o;
                _dao.set(Tables.generationKey, this.generationId);
                return null;
            // Reached by every caseId outside 0 to 7. Reads work records whose last_enqueue_time
            // is at least the bound value and whose state code is 2, 3 or 5, newest first, and
            // rebuilds each one as a WorkSpec.
            default:
                SQLiteConnection _connection11 = (SQLiteConnection) o;
                String _sql11 = "SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC";
                final SQLiteStatement _stmt11 = _connection11.prepare(_sql11);
                try {
                    int _argIndex11 = 1;
                    // The generationId field fills the time threshold here. For example, a bound
                    // value of 1000 keeps rows with last_enqueue_time of 1000 or more.
                    _stmt11.bindLong(_argIndex11, this.generationId);
                    // The 33 column indexes are looked up once before the loop, in the same way as
                    // in the channel queries.
                    final int _columnIndexOfId3 = DbUtil.getColumnIndexOrThrow(_stmt11, "id");
                    final int _columnIndexOfState4 = DbUtil.getColumnIndexOrThrow(_stmt11, "state");
                    final int _columnIndexOfWorkerClassName5 = DbUtil.getColumnIndexOrThrow(_stmt11, "worker_class_name");
                    final int _columnIndexOfInputMergerClassName6 = DbUtil.getColumnIndexOrThrow(_stmt11, "input_merger_class_name");
                    final int _columnIndexOfInput7 = DbUtil.getColumnIndexOrThrow(_stmt11, "input");
                    final int _columnIndexOfOutput8 = DbUtil.getColumnIndexOrThrow(_stmt11, "output");
                    final int _columnIndexOfInitialDelay9 = DbUtil.getColumnIndexOrThrow(_stmt11, "initial_delay");
                    final int _columnIndexOfIntervalDuration10 = DbUtil.getColumnIndexOrThrow(_stmt11, "interval_duration");
                    final int _columnIndexOfFlexDuration11 = DbUtil.getColumnIndexOrThrow(_stmt11, "flex_duration");
                    final int _columnIndexOfRunAttemptCount12 = DbUtil.getColumnIndexOrThrow(_stmt11, "run_attempt_count");
                    final int _columnIndexOfBackoffPolicy13 = DbUtil.getColumnIndexOrThrow(_stmt11, "backoff_policy");
                    final int _columnIndexOfBackoffDelayDuration14 = DbUtil.getColumnIndexOrThrow(_stmt11, "backoff_delay_duration");
                    final int _columnIndexOfLastEnqueueTime15 = DbUtil.getColumnIndexOrThrow(_stmt11, "last_enqueue_time");
                    final int _columnIndexOfMinimumRetentionDuration16 = DbUtil.getColumnIndexOrThrow(_stmt11, "minimum_retention_duration");
                    final int _columnIndexOfScheduleRequestedAt17 = DbUtil.getColumnIndexOrThrow(_stmt11, "schedule_requested_at");
                    final int _columnIndexOfRunInForeground18 = DbUtil.getColumnIndexOrThrow(_stmt11, "run_in_foreground");
                    final int _columnIndexOfOutOfQuotaPolicy19 = DbUtil.getColumnIndexOrThrow(_stmt11, "out_of_quota_policy");
                    final int _columnIndexOfPeriodCount20 = DbUtil.getColumnIndexOrThrow(_stmt11, "period_count");
                    final int _columnIndexOfGeneration21 = DbUtil.getColumnIndexOrThrow(_stmt11, "generation");
                    final int _columnIndexOfNextScheduleTimeOverride22 = DbUtil.getColumnIndexOrThrow(_stmt11, "next_schedule_time_override");
                    final int _columnIndexOfNextScheduleTimeOverrideGeneration23 = DbUtil.getColumnIndexOrThrow(_stmt11, "next_schedule_time_override_generation");
                    final int _columnIndexOfStopReason24 = DbUtil.getColumnIndexOrThrow(_stmt11, "stop_reason");
                    final int _columnIndexOfTraceTag25 = DbUtil.getColumnIndexOrThrow(_stmt11, "trace_tag");
                    final int _columnIndexOfBackoffOnSystemInterruptions26 = DbUtil.getColumnIndexOrThrow(_stmt11, "backoff_on_system_interruptions");
                    final int _columnIndexOfRequiredNetworkType27 = DbUtil.getColumnIndexOrThrow(_stmt11, "required_network_type");
                    final int _columnIndexOfRequiredNetworkRequest28 = DbUtil.getColumnIndexOrThrow(_stmt11, "required_network_request");
                    final int _columnIndexOfRequiresCharging29 = DbUtil.getColumnIndexOrThrow(_stmt11, "requires_charging");
                    final int _columnIndexOfRequiresDeviceIdle30 = DbUtil.getColumnIndexOrThrow(_stmt11, "requires_device_idle");
                    final int _columnIndexOfRequiresBatteryNotLow31 = DbUtil.getColumnIndexOrThrow(_stmt11, "requires_battery_not_low");
                    final int _columnIndexOfRequiresStorageNotLow32 = DbUtil.getColumnIndexOrThrow(_stmt11, "requires_storage_not_low");
                    final int _columnIndexOfTriggerContentUpdateDelay33 = DbUtil.getColumnIndexOrThrow(_stmt11, "trigger_content_update_delay");
                    final int _columnIndexOfTriggerMaxContentDelay34 = DbUtil.getColumnIndexOrThrow(_stmt11, "trigger_max_content_delay");
                    final int _columnIndexOfContentUriTriggers35 = DbUtil.getColumnIndexOrThrow(_stmt11, "content_uri_triggers");
                    final ArrayList<WorkSpec> _result11 = new ArrayList<WorkSpec>();
                    while (_stmt11.step()) {
                        // id, worker_class_name and input_merger_class_name are read with no
                        // isNull check, unlike trace_tag further down.
                        final String _tmpId = _stmt11.getText(_columnIndexOfId3);
                        // The stored integer state is narrowed to int and turned into a WorkState
                        // by TypeConverters.intToState.
                        final WorkState _tmpState_1 = TypeConverters.intToState((int) (_stmt11.getLong(_columnIndexOfState4)));
                        final String _tmpWorkerClassName_1 = _stmt11.getText(_columnIndexOfWorkerClassName5);
                        final String _tmpInputMergerClassName;
                        _tmpInputMergerClassName = _stmt11.getText(_columnIndexOfInputMergerClassName6);
                        // input and output are stored as blobs and each is decoded by
                        // DataConverter.fromByteArray.
                        final Data _tmpInput_1 = DataConverter.fromByteArray(_stmt11.getBlob(_columnIndexOfInput7));
                        final Data _tmpOutput_1 = DataConverter.fromByteArray(_stmt11.getBlob(_columnIndexOfOutput8));
                        final long _tmpInitialDelay_1;
                        _tmpInitialDelay_1 = _stmt11.getLong(_columnIndexOfInitialDelay9);
                        final long _tmpIntervalDuration_1;
                        _tmpIntervalDuration_1 = _stmt11.getLong(_columnIndexOfIntervalDuration10);
                        final long _tmpFlexDuration_1;
                        _tmpFlexDuration_1 = _stmt11.getLong(_columnIndexOfFlexDuration11);
                        final int _tmpRunAttemptCount_1;
                        // run_attempt_count, period_count, generation,
                        // next_schedule_time_override_generation and stop_reason are all narrowed
                        // from long to int in the same way.
                        _tmpRunAttemptCount_1 = (int) (_stmt11.getLong(_columnIndexOfRunAttemptCount12));
                        final BackoffPolicy _tmpBackoffPolicy;
                        // The backoff policy, out-of-quota policy and network type are stored as
                        // integers and each is mapped through its own TypeConverters method.
                        _tmpBackoffPolicy = TypeConverters.intToBackoffPolicy((int) (_stmt11.getLong(_columnIndexOfBackoffPolicy13)));
                        final long _tmpBackoffDelayDuration_1;
                        _tmpBackoffDelayDuration_1 = _stmt11.getLong(_columnIndexOfBackoffDelayDuration14);
                        final long _tmpLastEnqueueTime_1;
                        _tmpLastEnqueueTime_1 = _stmt11.getLong(_columnIndexOfLastEnqueueTime15);
                        final long _tmpMinimumRetentionDuration_1;
                        _tmpMinimumRetentionDuration_1 = _stmt11.getLong(_columnIndexOfMinimumRetentionDuration16);
                        final long _tmpScheduleRequestedAt_1;
                        _tmpScheduleRequestedAt_1 = _stmt11.getLong(_columnIndexOfScheduleRequestedAt17);
                        final boolean _tmpRunInForeground_1;
                        // For integer columns that hold booleans, any nonzero value maps to true.
                        // A stored 1 or 2 reads as true, and only 0 reads as false.
                        _tmpRunInForeground_1 = (int) (_stmt11.getLong(_columnIndexOfRunInForeground18)) != 0;
                        final OutOfQuotaPolicy _tmpOutOfQuotaPolicy;
                        _tmpOutOfQuotaPolicy = TypeConverters.intToOutOfQuotaPolicy((int) (_stmt11.getLong(_columnIndexOfOutOfQuotaPolicy19)));
                        final int _tmpPeriodCount_1;
                        _tmpPeriodCount_1 = (int) (_stmt11.getLong(_columnIndexOfPeriodCount20));
                        final int _tmpGeneration_1;
                        _tmpGeneration_1 = (int) (_stmt11.getLong(_columnIndexOfGeneration21));
                        final long _tmpNextScheduleTimeOverride_1;
                        _tmpNextScheduleTimeOverride_1 = _stmt11.getLong(_columnIndexOfNextScheduleTimeOverride22);
                        final int _tmpNextScheduleTimeOverrideGeneration_1;
                        _tmpNextScheduleTimeOverrideGeneration_1 = (int) (_stmt11.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration23));
                        final int _tmpStopReason_1;
                        _tmpStopReason_1 = (int) (_stmt11.getLong(_columnIndexOfStopReason24));
                        final String _tmpTraceTag_1;
                        // trace_tag is the only text column in this mapping with a NULL check, so
                        // it is the only string that can be null in the resulting WorkSpec.
                        if (_stmt11.isNull(_columnIndexOfTraceTag25)) {
                            _tmpTraceTag_1 = null;
                        } else {
                            _tmpTraceTag_1 = _stmt11.getText(_columnIndexOfTraceTag25);
                        }
                        final Integer _tmpTmp;
                        // Read into an Integer first so that NULL can be told apart from 0. The
                        // result has three states: NULL stays null, 0 becomes false, and any other
                        // value, such as 2, becomes true.
                        if (_stmt11.isNull(_columnIndexOfBackoffOnSystemInterruptions26)) {
                            _tmpTmp = null;
                        } else {
                            _tmpTmp = (int) (_stmt11.getLong(_columnIndexOfBackoffOnSystemInterruptions26));
                        }
                        final Boolean _tmpBackoffOnSystemInterruptions_1;
                        if (_tmpTmp == null) {
                            _tmpBackoffOnSystemInterruptions_1 = null;
                        } else {
                            _tmpBackoffOnSystemInterruptions_1 = _tmpTmp != 0;
                        }
                        final NetworkType _tmpRequiredNetworkType;
                        _tmpRequiredNetworkType = TypeConverters.intToNetworkType((int) (_stmt11.getLong(_columnIndexOfRequiredNetworkType27)));
                        final NetworkRequest _tmpRequiredNetworkRequest;
                        // required_network_request is stored as a blob and decoded by
                        // TypeConverters.toNetworkRequest.
                        _tmpRequiredNetworkRequest = TypeConverters.toNetworkRequest(_stmt11.getBlob(_columnIndexOfRequiredNetworkRequest28));
                        final boolean _tmpRequiresCharging;
                        _tmpRequiresCharging = (int) (_stmt11.getLong(_columnIndexOfRequiresCharging29)) != 0;
                        final boolean _tmpRequiresDeviceIdle;
                        _tmpRequiresDeviceIdle = (int) (_stmt11.getLong(_columnIndexOfRequiresDeviceIdle30)) != 0;
                        final boolean _tmpRequiresBatteryNotLow;
                        _tmpRequiresBatteryNotLow = (int) (_stmt11.getLong(_columnIndexOfRequiresBatteryNotLow31)) != 0;
                        final boolean _tmpRequiresStorageNotLow;
                        _tmpRequiresStorageNotLow = (int) (_stmt11.getLong(_columnIndexOfRequiresStorageNotLow32)) != 0;
                        final long _tmpTriggerContentUpdateDelay;
                        _tmpTriggerContentUpdateDelay = _stmt11.getLong(_columnIndexOfTriggerContentUpdateDelay33);
                        final long _tmpTriggerMaxContentDelay;
                        _tmpTriggerMaxContentDelay = _stmt11.getLong(_columnIndexOfTriggerMaxContentDelay34);
                        final LinkedHashSet _tmpContentUriTriggers_1;
                        // content_uri_triggers is stored as a blob and decoded into a raw
                        // LinkedHashSet by TypeConverters.byteArrayToSetOfTriggers.
                        _tmpContentUriTriggers_1 = TypeConverters.byteArrayToSetOfTriggers(_stmt11.getBlob(_columnIndexOfContentUriTriggers35));
                        // The nine constraint values are gathered into one Constraints object
                        // first, because WorkSpec takes them as a single argument placed right
                        // after the flex duration.
                        final Constraints _tmpConstraint = new Constraints(_tmpRequiredNetworkRequest,_tmpRequiredNetworkType,_tmpRequiresCharging,_tmpRequiresDeviceIdle,_tmpRequiresBatteryNotLow,_tmpRequiresStorageNotLow,_tmpTriggerContentUpdateDelay,_tmpTriggerMaxContentDelay,_tmpContentUriTriggers_1);
                        final WorkSpec _item_1;
                        // The WorkSpec constructor takes 25 positional arguments. Several
                        // neighbours share a type, such as the initial delay, interval and flex
                        // durations, which are all long, so a reordered argument would still
                        // compile and silently swap those values.
                        _item_1 = new WorkSpec(_tmpId,_tmpState_1,_tmpWorkerClassName_1,_tmpInputMergerClassName,_tmpInput_1,_tmpOutput_1,_tmpInitialDelay_1,_tmpIntervalDuration_1,_tmpFlexDuration_1,_tmpConstraint,_tmpRunAttemptCount_1,_tmpBackoffPolicy,_tmpBackoffDelayDuration_1,_tmpLastEnqueueTime_1,_tmpMinimumRetentionDuration_1,_tmpScheduleRequestedAt_1,_tmpRunInForeground_1,_tmpOutOfQuotaPolicy,_tmpPeriodCount_1,_tmpGeneration_1,_tmpNextScheduleTimeOverride_1,_tmpNextScheduleTimeOverrideGeneration_1,_tmpStopReason_1,_tmpTraceTag_1,_tmpBackoffOnSystemInterruptions_1);
                        _result11.add(_item_1);
                    }
                    // The list is ordered by last_enqueue_time, newest first, and is empty when no
                    // row passes the time and state filters.
                    return _result11;
                } finally {
                    // Closes the work record statement on both the return path and any exception
                    // thrown while converting a row.
                    _stmt11.close();
                }
        }
    }
}
