/*
 * Each instance is a two-slot holder whose `kind` selects one of many unrelated behaviours, and
 * each method casts `primary` and `secondary` to the types that behaviour needs. Several groups of
 * methods share slot layouts and so work together. Polynomial arithmetic keeps a `ModulusField`
 * and a coefficient array with the highest degree first. A grouped linked map keeps a sentinel
 * `GroupEntry` and a `HashMap` of keyed value lists. A holder-record store sets and consumes flag
 * bits 4 and 8 on pooled records. The other methods parse MPEG-TS association sections and WebVTT
 * text, relay HTTP and data-load callbacks, post parsed JSON responses to a `Handler`, hash keys
 * with a cache, persist settings, drive a wake lock and walk a layout-node tree.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.media3.common.ParserException;
import androidx.media3.extractor.ts.MyTsExtractor;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.model.AppDeployModel;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.apps.ApplicationCategoryModel;
import com.welvetro.access.model.apps.ApplicationModel;
import com.welvetro.access.model.cast.CastInfoAppearsIn;
import com.welvetro.access.model.cast.CastInfoModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaggedHolder implements ResponseListener, StackTraceTrimmer, SectionPayloadHandler, Callback, ChunkReadCallback, ValueFactory, WriteResultListener, SuccessContinuation, FetchCallback, TransitionProvider, TextTrackParser {
	/**
	 * First untyped slot; what it holds depends on the constructor and `kind`, and methods cast it
	 * without checks, so calling a method on an instance built for another role fails with
	 * `ClassCastException`.
	 */
	public Object primary;
	/**
	 * Second untyped slot, cast in the same unchecked way; a few methods replace it lazily (the
	 * transition handler in `getCache`, the wake lock in `updateWakeLock`).
	 */
	public Object secondary;
	/**
	 * Each constructor sets this once; the switch-based methods (`consumeBytes`, `get`,
	 * `onFailure`, `onSuccess`, `toString`) branch on it, and any value without its own case takes
	 * the `default` branch.
	 */
	public final int kind;

	private void onPrivateEmpty(TimestampShifter adjuster, OutputSink output, TrackIdSource idSource) {
	}

	private void onPrivateEmpty2(TimestampShifter adjuster, OutputSink output, TrackIdSource idSource) {
	}

	private void reportEvent(String event, int param1, String str) {
	}

	/**
	 * Checks only the first (highest-degree) coefficient, which is enough because the polynomial
	 * constructor strips leading zeros and stores an all-zero input as `{0}`.
	 */
	public boolean isZero() {
		return ((int[]) this.secondary)[0] == 0;
	}

	/**
	 * Multiplies every coefficient by `scalar` with the field's multiply, returning the field's
	 * shared zero for 0 and this very instance for 1. Example: `{3,5}` scaled by 2 becomes
	 * `{multiply(3,2), multiply(5,2)}`.
	 */
	public TaggedHolder scaleBy(int scalar) {
		int[] other = (int[]) this.secondary;
		ModulusField gf = (ModulusField) this.primary;
		if (scalar == 0) {
			return gf.zero;
		}
		if (scalar == 1) {
			return this;
		}
		int size = other.length;
		int[] outProduct = new int[size];
		for (int i = 0; i < size; i++) {
			outProduct[i] = gf.multiply(other[i], scalar);
		}
		// The result goes through the polynomial constructor, so any leading zeros produced by the
		// products are stripped again.
		return new TaggedHolder(gf, outProduct);
	}

	/**
	 * Schoolbook product: the term at `i` of this times the term at `j` of `other` accumulates
	 * into slot `i+j`, so the result has `selfLen+otherLen-1` slots. Example: `{1,2}` times
	 * `{1,3}` gives `{1, add(3,2), 6}`, with each step done by the field's add and multiply.
	 */
	public TaggedHolder multiply(TaggedHolder other) {
		ModulusField field = (ModulusField) this.primary;
		// Both operands must share one field; on a mismatch the method reports through
		// `Logger3.fail` and then returns null instead of a product.
		if (!field.equals((ModulusField) other.primary)) {
			Logger3.fail("ModulusPolys do not have same ModulusGF field");
			return null;
		} else if (isZero() || other.isZero()) {
			return field.zero;
		} else {
			int[] selfCoeffs = (int[]) this.secondary;
			int selfLen = selfCoeffs.length;
			int[] otherCoeffs = (int[]) other.secondary;
			int otherLen = otherCoeffs.length;
			int[] outCoeffs = new int[(selfLen + otherLen) - 1];
			for (int i = 0; i < selfLen; i++) {
				int selfAt = selfCoeffs[i];
				for (int j = 0; j < otherLen; j++) {
					outCoeffs[i + j] = field.add(outCoeffs[i + j], field.multiply(selfAt, otherCoeffs[j]));
				}
			}
			return new TaggedHolder(field, outCoeffs);
		}
	}

	/**
	 * Consumes one stored info for `key`. The record must have the requested bit; flag 4 yields
	 * `preInfo` and flag 8 yields `postInfo`. Example: flags 12 and a call with 4 leave flags 8,
	 * return `preInfo` and keep the record. A later call with 8 leaves 0, returns `postInfo` and
	 * recycles the record.
	 */
	public ItemInfo takeCallbacks(androidx.recyclerview.widget.o key, int flag) {
		HolderInfoMap holders = (HolderInfoMap) this.primary;
		int index = holders.indexOfKey(key);
		// An absent key, a null record or a record without the requested bit all return null and
		// leave the store unchanged.
		if (index < 0) {
			return null;
		}
		HolderRecord info = (HolderRecord) holders.valueAt(index);
		if (info == null || (info.flags & flag) == 0) {
			return null;
		}
		// The requested bit is cleared on the stored record before the returned info is chosen.
		int val = (~flag) & info.flags;
		info.flags = val;
		ItemInfo result;
		if (flag == 4) {
			result = info.preInfo;
		} else if (flag == 8) {
			result = info.postInfo;
		} else {
			Logger3.fail("Must provide flag PRE or POST");
			return null;
		}
		// 12 is the union of bits 4 and 8; once neither remains the record has nothing left to
		// hand out, so it is dropped from the map.
		if ((val & 12) == 0) {
			holders.removeAt(index);
			// The record is cleared before it goes back to the pool, so a later `obtain` never
			// sees stale flags or infos.
			info.flags = 0;
			info.preInfo = null;
			info.postInfo = null;
			HolderRecord.POOL.release(info);
		}
		return result;
	}

	/**
	 * Appends `value` to the list grouped under `key`. A new key gets a fresh entry spliced in
	 * just before the sentinel, which is the tail of the circular list that `evictOldest` scans
	 * first.
	 */
	public void putValue(PoolableKey key, Object value) {
		HashMap entries = (HashMap) this.secondary;
		GroupEntry entry = (GroupEntry) entries.get(key);
		if (entry == null) {
			entry = new GroupEntry(key);
			entry.prev = entry;
			GroupEntry ref = (GroupEntry) this.primary;
			// Splices the new entry between the current tail (`ref.prev`) and the sentinel, then
			// fixes the old tail's `next`; the order matters because `entry.prev` must be set
			// before `entry.prev.next` is written.
			entry.prev = ref.prev;
			entry.next = ref;
			ref.prev = entry;
			entry.prev.next = entry;
			entries.put(key, entry);
		} else {
			// The map already holds an equal key in its entry, so the caller's key object is
			// handed back through `offer` rather than kept.
			key.offer();
		}
		// Value lists are created lazily, so an entry can exist with a null list; readers treat
		// null as a count of 0.
		if (entry.values == null) {
			entry.values = new ArrayList<>();
		}
		entry.values.add(value);
	}

	/**
	 * Clears only the lowest bit (`-2` is all ones except bit 0) and leaves bits 4 and 8 intact; a
	 * key with no record is ignored.
	 */
	public void clearFlag(androidx.recyclerview.widget.o key) {
		HolderRecord flagRecord = (HolderRecord) ((HolderInfoMap) this.primary).get(key);
		if (flagRecord == null) {
			return;
		}
		flagRecord.flags &= -2;
	}

	/**
	 * Walks from the tail backwards and returns the last value of the first group that still has
	 * one. Each empty group passed on the way is unlinked, removed from the map and has its key
	 * offered back. Reaching the sentinel means no values are left, and the method returns null.
	 */
	public Object evictOldest() {
		GroupEntry last = ((GroupEntry) this.primary).prev;
		while (true) {
			GroupEntry head = (GroupEntry) this.primary;
			if (last.equals(head)) {
				return null;
			}
			ArrayList list = last.values;
			int count = 0;
			if (list != null) {
				count = list.size();
			}
			Object evicted = null;
			if (count > 0) {
				evicted = last.values.remove(count - 1);
			}
			if (evicted != null) {
				return evicted;
			}
			GroupEntry inner = last.prev;
			inner.next = last.next;
			last.next.prev = inner;
			((HashMap) this.secondary).remove(last.key);
			((PoolableKey) last.key).offer();
			// The unlinked entry's `prev` still points at its former neighbour, so the walk
			// continues correctly after the splice.
			last = last.prev;
		}
	}

	/**
	 * Compares by reference from the highest index down and marks at most one matching slot as
	 * `DELETED`. Setting `garbage` defers compaction of the array to a later operation instead of
	 * shifting values now.
	 */
	public void removeItem(androidx.recyclerview.widget.o key) {
		LongKeyArray pending = (LongKeyArray) this.secondary;
		for (int i = pending.count() - 1; i >= 0; i--) {
			if (key == pending.valueAt(i)) {
				Object[] values = pending.values;
				if (values[i] != ArrayMarkers.DELETED) {
					values[i] = ArrayMarkers.DELETED;
					pending.garbage = true;
				}
				break;
			}
		}
		// Independently of the array, drops the key's flag record and returns it to the pool after
		// clearing it, as `takeCallbacks` does.
		HolderRecord info = (HolderRecord) ((HolderInfoMap) this.primary).remove(key);
		if (info != null) {
			info.flags = 0;
			info.preInfo = null;
			info.postInfo = null;
			HolderRecord.POOL.release(info);
		}
	}

	/**
	 * Builds the additive inverse of `other` term by term and then reuses `add`. Example: `{5,0}`
	 * becomes `{924,0}`; the final `% 929` maps a 0 coefficient to 0 instead of 929.
	 */
	public TaggedHolder subtract(TaggedHolder other) {
		ModulusField gf = (ModulusField) this.primary;
		if (!gf.equals((ModulusField) other.primary)) {
			Logger3.fail("ModulusPolys do not have same ModulusGF field");
			return null;
		} else if (other.isZero()) {
			return this;
		} else {
			int length = ((int[]) other.secondary).length;
			int[] outCoeffs = new int[length];
			int i = 0;
			while (true) {
				ModulusField otherField = (ModulusField) other.primary;
				if (i < length) {
					int[] otherCoeffs = (int[]) other.secondary;
					// additive inverse modulo 929
					outCoeffs[i] = (929 - otherCoeffs[i]) % 929;
					i++;
				} else {
					return add(new TaggedHolder(otherField, outCoeffs));
				}
			}
		}
	}

	@Override
	public void consumeBytes(ByteReader data) {
		switch (this.kind) {
			default:
				TransportStreamExtractor extractor = (TransportStreamExtractor) this.secondary;
				SparseArray readers = extractor.readers;
				BitReader tmp = (BitReader) this.primary;
				// `&&` short-circuits, so the second header byte is read only when the first is 0.
				if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() & 128) != 0) {
					data.skipBytes(6);
					int numPidsInSection = data.bytesLeft() / 4;
					for (int i = 0; i < numPidsInSection; i++) {
						// Each entry is copied into the 4-byte bit reader built by the
						// constructor, then split into a 16-bit program number, 3 reserved bits
						// and a 13-bit PID.
						data.readBytesInto(tmp, 4);
						int programNumber = tmp.readBits(16);
						tmp.skipBits(3);
						// Program number 0 carries a network PID rather than a program map PID, so
						// its 13 bits are skipped without registering anything.
						if (programNumber == 0) {
							tmp.skipBits(13);
						} else {
							int pid = tmp.readBits(13);
							// A PID that already has a reader is left alone, so repeated sections
							// do not register a second reader or bump the pending count twice.
							if (readers.get(pid) == null) {
								readers.put(pid, new SectionAssembler(new ProgramMapReader(extractor, pid)));
								// Counts program map sections still expected for the new readers.
								extractor.remainingPmts++;
							}
						}
					}
					// In this branch the reader on PID 0 is removed unless the extractor's `mode`
					// is 2; both paths then return.
					if (extractor.mode != 2) {
						readers.remove(0);
						return;
					}
					return;
				}
				return;
			case 7:
				MyTsExtractor myTsExtractor = (MyTsExtractor) this.secondary;
				SparseArray readers2 = myTsExtractor.e;
				BitReader tmp2 = (BitReader) this.primary;
				if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() & 128) != 0) {
					data.skipBytes(6);
					int numPidsInSection2 = data.bytesLeft() / 4;
					for (int i2 = 0; i2 < numPidsInSection2; i2++) {
						data.readBytesInto(tmp2, 4);
						int programNumber2 = tmp2.readBits(16);
						tmp2.skipBits(3);
						if (programNumber2 == 0) {
							tmp2.skipBits(13);
						} else {
							int pid2 = tmp2.readBits(13);
							if (readers2.get(pid2) == null) {
								readers2.put(pid2, new SectionAssembler(new ProgramMapReader(myTsExtractor, pid2)));
								myTsExtractor.k++;
							}
						}
					}
					// The `kind` 7 variant always removes the PID 0 reader after registering
					// program map readers.
					readers2.remove(0);
				}
		}
	}

	@Override
	public void onEmpty(TimestampShifter adjuster, OutputSink output, TrackIdSource idSource) {
		int i = this.kind;
	}

	/**
	 * Reads `i` bytes into the byte array in `primary` at the running offset kept in `offsets[0]`,
	 * then advances that offset, so consecutive calls fill the array back to back. The source is
	 * closed in `finally` even when the read throws, and the offset then stays unchanged.
	 */
	@Override
	public void readFully(ChunkSource dataReader, int i) throws IOException {
		int[] offsets = (int[]) this.secondary;
		try {
			dataReader.read((byte[]) this.primary, offsets[0], i);
			offsets[0] = offsets[0] + i;
		} finally {
			dataReader.close();
		}
	}

	@Override
	public void onResponse(Call call, Response response) {
		ResultCallback callback = (ResultCallback) this.primary;
		RemoteCall remoteCall = (RemoteCall) this.secondary;
		try {
			ParsedResponse parsed = remoteCall.parseResponse(response);
			try {
				callback.onResult(remoteCall, parsed);
			} catch (Throwable th) {
				FatalErrors.throwIfFatal(th);
				th.printStackTrace();
			}
		} catch (Throwable th2) {
			FatalErrors.throwIfFatal(th2);
			try {
				callback.onError(remoteCall, th2);
			} catch (Throwable th3) {
				FatalErrors.throwIfFatal(th3);
				th3.printStackTrace();
			}
		}
	}

	@Override
	public void onException(Exception exc) {
		SourceLoader loader = (SourceLoader) this.secondary;
		LoadRequest request = (LoadRequest) this.primary;
		LoadRequest activeLoad = loader.activeLoad;
		if (activeLoad == null || activeLoad != request) {
			return;
		}
		SourceLoader loader2 = (SourceLoader) this.secondary;
		LoadRequest request2 = (LoadRequest) this.primary;
		DecodeTask callback = loader2.callback;
		OriginKey originKey = loader2.originKey;
		Fetcher fetcher = request2.fetcher;
		callback.onFetchFailed(originKey, exc, fetcher, fetcher.getDataSource());
	}

	@Override
	public void onWrite(String str, String str2) {
		DbError error;
		if (str != null) {
			error = DbError.fromCode(str, str2);
		} else {
			error = null;
		}
		SyncRepo repo = (SyncRepo) this.secondary;
		PendingWrite write = (PendingWrite) this.primary;
		SyncRepo.logWrite(repo, "Persisted write", write.path, error);
		SyncRepo.completeWrite(repo, write.writeId, write.path, error);
	}

	@Override
	public Object get() {
		switch (this.kind) {
			default:
				EventStoreRef store = (EventStoreRef) ((ValueProvider) this.primary).get();
				SchedulerConfig config = (SchedulerConfig) ((ValueProvider) this.secondary).get();
				return new StoreService(store, config);
			case 14:
				ClockSource clock = (ClockSource) ((ValueProvider) this.primary).get();
				TimeBase timeBase = (TimeBase) ((InstanceRef) this.secondary).instance;
				return new ClockedService(clock, timeBase);
		}
	}

	@Override
	public CueTrack createBody(byte[] bArr, int i, int i2) {
		return CommonUtils.parseToCueTrack(this, bArr, i2);
	}

	@Override
	public void onFailure(Call call, IOException iOException) {
		try {
			((ResultCallback) this.primary).onError((RemoteCall) this.secondary, iOException);
		} catch (Throwable th) {
			FatalErrors.throwIfFatal(th);
			th.printStackTrace();
		}
	}

	@Override
	public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
		if (stackTrace.length <= 1024) {
			return stackTrace;
		}
		StackTraceTrimmer[] trimmers = (StackTraceTrimmer[]) this.primary;
		StackTraceElement[] current = stackTrace;
		for (int i = 0; i < 1; i++) {
			StackTraceTrimmer trimmer = trimmers[i];
			if (current.length <= 1024) {
				break;
			}
			current = trimmer.trimStackTrace(stackTrace);
		}
		return current.length > 1024 ? ((TaggedStrategy) this.secondary).trimStackTrace(current) : current;
	}

	@Override
	public ImageTransition getCache(DataOrigin origin, boolean z) {
		if (origin != DataOrigin.MEMORY_CACHE && z) {
			// created lazily on first use
			if ((TransitionHandler) this.secondary == null) {
				this.secondary = new TransitionHandler((TaggedStrategy) this.primary, 14);
			}
			return (TransitionHandler) this.secondary;
		}
		return NoOpTransition.INSTANCE;
	}

	@Override
	public void onSuccessResult(Object obj) {
		SourceLoader loader = (SourceLoader) this.secondary;
		LoadRequest request = (LoadRequest) this.primary;
		LoadRequest activeLoad = loader.activeLoad;
		if (activeLoad == null || activeLoad != request) {
			return;
		}
		SourceLoader loader2 = (SourceLoader) this.secondary;
		LoadRequest request2 = (LoadRequest) this.primary;
		CacheStrategy cacheStrategy = loader2.helper.cacheStrategy;
		if (obj != null && cacheStrategy.isDataCacheable(request2.fetcher.getDataSource())) {
			loader2.cachedData = obj;
			DecodeTask task = loader2.callback;
			task.runReason = 2;
			LoadJob job = task.job;
			(job.useUnlimitedPool ? job.unlimitedExecutor : job.sourceExecutor).execute(task);
			return;
		}
		DecodeTask task2 = loader2.callback;
		DigestKey sourceKey = request2.sourceKey;
		Fetcher fetcher = request2.fetcher;
		task2.onFetchReady(sourceKey, obj, fetcher, fetcher.getDataSource(), loader2.originKey);
	}

	/**
	 * Linear search by id that returns the `selected` flag of the first match, or false when no
	 * stream has that id.
	 */
	public boolean isFlagged(long j) {
		List items = (List) ((StreamGroup) this.secondary).items;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			StreamEntry stream = (StreamEntry) items.get(i);
			if (stream.id == j) {
				return stream.selected;
			}
		}
		return false;
	}

	/**
	 * Adds the polynomials aligned at their low-order ends. The longer array's leading
	 * `lengthDiff` terms are copied and the rest are summed pairwise. Example: `{1,2,3}` plus
	 * `{4,5}` gives `{1, add(2,4), add(3,5)}`. A zero operand returns the other instance itself.
	 */
	public TaggedHolder add(TaggedHolder other) {
		ModulusField gf = (ModulusField) this.primary;
		if (!gf.equals((ModulusField) other.primary)) {
			Logger3.fail("ModulusPolys do not have same ModulusGF field");
			return null;
		} else if (isZero()) {
			return other;
		} else {
			if (other.isZero()) {
				return this;
			}
			int[] smallerCoeffs = (int[]) this.secondary;
			int[] largerCoeffs = (int[]) other.secondary;
			if (smallerCoeffs.length > largerCoeffs.length) {
				int[] tmp = largerCoeffs;
				largerCoeffs = smallerCoeffs;
				smallerCoeffs = tmp;
			}
			int[] sumDiff = new int[largerCoeffs.length];
			int lengthDiff = largerCoeffs.length - smallerCoeffs.length;
			System.arraycopy(largerCoeffs, 0, sumDiff, 0, lengthDiff);
			for (int i = lengthDiff; i < largerCoeffs.length; i++) {
				sumDiff[i] = gf.add(smallerCoeffs[i - lengthDiff], largerCoeffs[i]);
			}
			// Leading zeros that cancellation may produce are stripped by the polynomial
			// constructor.
			return new TaggedHolder(gf, sumDiff);
		}
	}

	/**
	 * Gets or creates the pooled record for the holder, then stores the post info and sets bit 8,
	 * the bit that `takeCallbacks` later consumes to return `postInfo`.
	 */
	public void setInfo(androidx.recyclerview.widget.o childHolder, ItemInfo metrics) {
		HolderInfoMap viewInfoStore = (HolderInfoMap) this.primary;
		HolderRecord info = (HolderRecord) viewInfoStore.get(childHolder);
		if (info == null) {
			info = HolderRecord.obtain();
			viewInfoStore.put(childHolder, info);
		}
		info.postInfo = metrics;
		info.flags |= 8;
	}

	@Override
	public void onFailure(String str, int i, String str2) {
		switch (this.kind) {
			default:
				((Handler) this.primary).post(new CastUiTask(this, 2));
				return;
			case 3:
				((Handler) this.primary).post(new AppsUiTask(this, 2));
				return;
			case 16:
				((Handler) this.primary).post(new LandingUiTask(this, 0));
				return;
			case 24:
				return;
		}
	}

	@Override
	public void onSuccess(String str) {
		switch (this.kind) {
			default:
				CastFragment castFragment = (CastFragment) this.secondary;
				Handler handlerMain = (Handler) this.primary;
				// The `default` branch posts task 0 before parsing. Task 1 is posted after row
				// building even when building fails, but is skipped if `fromJson` itself throws.
				handlerMain.post(new CastUiTask(this, 0));
				try {
					CastInfoModel myCast = (CastInfoModel) new JsonParser().fromJson(new StringReader(str), new TypeToken<>(CastInfoModel.class));
					try {
						if (myCast != null) {
							CastPresenter templateCastMy = new CastPresenter((MasterActivity) castFragment.k(), 1, castFragment.castName, castFragment.castKey);
							ActionAdapter actionAdapter = new ActionAdapter(templateCastMy);
							actionAdapter.add(myCast);
							if (actionAdapter.items.size() > 0) {
								handlerMain.post(new CastRowTask(this, actionAdapter, 0));
							}
						}
						// This check runs even when `myCast` is null, and the inner catch then
						// logs the resulting exception before task 1 is posted.
						if (!myCast.getAppearsIn().isEmpty()) {
							CardPresenter templateCastKnownFor = new CardPresenter((MasterActivity) castFragment.k(), castFragment.castKey, 0);
							ActionAdapter actionAdapter2 = new ActionAdapter(templateCastKnownFor);
							for (CastInfoAppearsIn appearsIn : myCast.getAppearsIn()) {
								actionAdapter2.add(appearsIn);
							}
							if (actionAdapter2.items.size() > 0) {
								handlerMain.post(new CastRowTask(this, actionAdapter2, 1));
							}
						}
					} catch (Exception exception) {
						Logger2.logException(exception);
					}
					handlerMain.post(new CastUiTask(this, 1));
				} catch (Exception exception2) {
					Logger2.logException(exception2);
				}
				return;
			case 3:
				Handler handler = (Handler) this.primary;
				AppsFragment appsFragment = (AppsFragment) this.secondary;
				// Nothing is parsed when the fragment's `k()` returns null.
				if (appsFragment.k() != null) {
					try {
						ApplicationModel model = (ApplicationModel) new JsonParser().fromJson(new StringReader(str), new TypeToken<>(ApplicationModel.class));
						ArrayList<ApplicationCategoryModel> slugs = new ArrayList<>();
						// The response's defaults list is read by position: index 0 supplies the
						// categories and index 1 supplies the apps. Each category collects the
						// apps whose category id equals its id ignoring case, and those apps are
						// tagged with the category name.
						if (model.getDefaults().get(0).getCategories().size() > 0) {
							for (ApplicationCategoryModel categoryModel : model.getDefaults().get(0).getCategories()) {
								slugs.add(categoryModel);
								CardPresenter presenter = new CardPresenter((MasterActivity) appsFragment.k());
								presenter.clickListener = new ItemClickHandler(this, 10);
								ActionAdapter actionAdapter3 = new ActionAdapter(presenter);
								for (ApplicationAppModel categoryApp : model.getDefaults().get(1).getApps()) {
									if (categoryApp.getAppCategory().equalsIgnoreCase(categoryModel.getCatId())) {
										categoryApp.setAppCategoryName(categoryModel.getCatName());
										actionAdapter3.add(categoryApp);
									}
								}
								// Only non-empty category rows are posted, each followed by a UI
								// task delayed 200 ms.
								if (actionAdapter3.items.size() > 0) {
									handler.post(new RowPostTask(this, categoryModel, actionAdapter3, 20));
									handler.postDelayed(new AppsUiTask(this, 0), 200L);
								}
							}
							// The closing task is posted only when there was at least one
							// category.
							handler.post(new AppsUiTask(this, 1));
						}
					} catch (Exception exception3) {
						Logger2.logException(exception3);
					}
				}
				return;
			case 16:
				Handler handler2 = (Handler) this.primary;
				try {
					// The landing parser builds the rows with a click handler bound to this
					// holder. The rows are posted, and task 1 follows 200 ms later.
					ArrayList<LandingRow> rows = ((LandingFragment) this.secondary).landingParser.parseFreeLandingResponse(str, new ItemClickHandler(this, 19));
					handler2.post(new TaskRunnable(4, this, rows));
					handler2.postDelayed(new LandingUiTask(this, 1), 200L);
				} catch (Exception exception4) {
					Logger2.logException(exception4);
				}
				return;
			case 24:
				Handler handler3 = (Handler) this.primary;
				SharedContainer checker = (SharedContainer) this.secondary;
				MasterActivity activity = (MasterActivity) checker.owner;
				try {
					AppDeployModel deployModel = (AppDeployModel) new JsonParser().fromJson(new StringReader(str), new TypeToken<>(AppDeployModel.class));
					// The parsed model is kept on the shared container even when the status later
					// stops processing.
					checker.model = deployModel;
					// Processing continues only for status 1 and while the check preference is
					// true. The preference is cleared right away, so the check runs once each time
					// something sets it again.
					if (deployModel == null || deployModel.getStatus().intValue() != 1) {
						return;
					}
					boolean isCheckForAppUpdate = PreferenceStore.getBoolean(activity, "KEY_CHECK_FOR_APP_UPDATE");
					Logger2.logDebug("appUpdate: isCheckForAppUpdate =" + isCheckForAppUpdate);
					if (!isCheckForAppUpdate) {
						return;
					}
					PreferenceStore.putBoolean(activity, "KEY_CHECK_FOR_APP_UPDATE", false);
					// Versions are compared as integers after removing every non-digit. Example:
					// `"1.9.10"` becomes 1910, which is above the current 1891 and triggers the
					// forced prompt.
					String versionName = "1.8.91".replaceAll("[^0-9]", "");
					try {
						String forceUpgradeVersion = ((AppDeployModel) checker.model).getForceUpgradeVersion().replaceAll("[^0-9]", "");
						Logger2.logInfo("appUpdate: forceUpgradeVersion=" + forceUpgradeVersion + ", current=" + versionName);
						if (Integer.parseInt(forceUpgradeVersion) > Integer.parseInt(versionName)) {
							// A forced upgrade clears any remembered optional version before
							// posting prompt 0, and the optional path is then skipped.
							PreferenceStore.putString(activity, "KEY_OPTIONAL_UPGRADE_VERSION", "");
							handler3.post(new UpdatePromptTask(this, 0));
							return;
						}
					} catch (Exception exception5) {
						// A malformed forced version is reported and processing falls through to
						// the optional check.
						ErrorLogger.report(new Exception(str + "->" + exception5));
					}
					try {
						int optionalUpgradePopupRepeatDays = ((AppDeployModel) checker.model).getOptionalUpgradePopupRepeatDays();
						String appUpdatedVersion = ((AppDeployModel) checker.model).getOptionalUpgradeVersion().replaceAll("[^0-9]", "");
						Logger2.logDebug("appUpdate: optionalUpgradeVersion=" + appUpdatedVersion + ", current=" + versionName);
						String savedVersion = PreferenceStore.getString(activity, "KEY_OPTIONAL_UPGRADE_VERSION").replaceAll("[^0-9]", "");
						// A remembered optional version that is not newer than the current one is
						// forgotten.
						if (!savedVersion.isEmpty() && Integer.parseInt(savedVersion) <= Integer.parseInt(versionName)) {
							PreferenceStore.putString(activity, "KEY_OPTIONAL_UPGRADE_VERSION", "");
						}
						if (Integer.parseInt(appUpdatedVersion) <= Integer.parseInt(versionName)) {
							return;
						}
						// On the first sighting of an optional version, the time it was found and
						// the version are stored. The last-shown time is set two days back, since
						// field 5 is `Calendar.DAY_OF_MONTH`.
						if (PreferenceStore.getString(activity, "KEY_OPTIONAL_UPGRADE_VERSION").isEmpty()) {
							PreferenceStore.putLong(activity, "KEY_OPTIONAL_UPDATE_FOUND_DAY", Calendar.getInstance().getTimeInMillis());
							PreferenceStore.putString(activity, "KEY_OPTIONAL_UPGRADE_VERSION", ((AppDeployModel) checker.model).getOptionalUpgradeVersion());
							Calendar calendar = Calendar.getInstance();
							calendar.add(5, -2);
							PreferenceStore.putLong(activity, "KEY_LAST_APP_UPDATE_SHOW", calendar.getTimeInMillis());
						}
						if (SharedContainer.isUpdateDue(checker)) {
							long foundAt = PreferenceStore.getLong(activity, "KEY_OPTIONAL_UPDATE_FOUND_DAY");
							long elapsedDays = Calendar.getInstance().getTimeInMillis() - foundAt;
							// The prompt repeats only within the window of
							// `optionalUpgradePopupRepeatDays` days from when the version was
							// found, measured in milliseconds. The `long` literal keeps the
							// product from overflowing. Example: 7 days gives 604800000 ms.
							if (elapsedDays <= optionalUpgradePopupRepeatDays * 86400000L) {
								handler3.post(new UpdatePromptTask(this, 1));
								return;
							}
							return;
						}
						return;
					} catch (Exception exception6) {
						ErrorLogger.report(new Exception(str + "->" + exception6));
					}
				} catch (Exception exception7) {
					Logger2.logException(exception7);
					ErrorLogger.report(new Exception(exception7 + " Response:\n" + str));
				}
				return;
		}
	}

	/**
	 * Borrows a digest holder from the pool in `secondary`, feeds the key into its digest and
	 * hex-encodes the bytes. The holder is always returned in `finally`.
	 */
	public String computeHash(DigestKey key) {
		String result;
		DigestHolder byteDigest = (DigestHolder) ((DigestPool) this.secondary).acquire();
		try {
			key.updateDigest(byteDigest.digest);
			byte[] byteArray = byteDigest.digest.digest();
			char[] hexChars = CoreUtil.SHA_BUFFER;
			// `SHA_BUFFER` is one shared array, so the encoding and the string copy happen under
			// its lock. Each byte fills two slots, the high nibble and then the low one. Example:
			// byte `0xAF` uses indices 10 and 15 of `HEX_DIGITS`.
			synchronized (hexChars) {
				for (int i = 0; i < byteArray.length; i++) {
					byte b = byteArray[i];
					int i2 = i * 2;
					char[] digits = CoreUtil.HEX_DIGITS;
					hexChars[i2] = digits[(b & 255) >>> 4];
					hexChars[i2 + 1] = digits[b & 15];
				}
				// The string is built from the whole buffer, so its length is the buffer's length
				// rather than a value computed from the digest.
				result = new String(hexChars);
			}
			return result;
		} finally {
			((DigestPool) this.secondary).release(byteDigest);
		}
	}

	/**
	 * Evaluates by Horner's rule starting from the highest-degree coefficient. Example: `{2,3,4}`
	 * at 5 goes 2, then 2·5+3=13, then 13·5+4=69, each step using the field's multiply and add.
	 * Argument 0 returns the constant term, and argument 1 returns the field sum of all
	 * coefficients.
	 */
	public int evaluate(int argument) {
		ModulusField field = (ModulusField) this.primary;
		int[] coeffs = (int[]) this.secondary;
		int result = 0;
		if (argument == 0) {
			return coefficient(0);
		} else if (argument == 1) {
			for (int coeff : coeffs) {
				result = field.add(result, coeff);
			}
			return result;
		} else {
			int result2 = coeffs[0];
			int size = coeffs.length;
			for (int i = 1; i < size; i++) {
				result2 = field.add(field.multiply(argument, result2), coeffs[i]);
			}
			return result2;
		}
	}

	@Override
	public void reset() {
	}

	/**
	 * Moves the key's group to just after the sentinel, so `evictOldest` reaches it last, and
	 * removes and returns its newest value. A key seen for the first time gets an empty entry that
	 * stays linked and mapped even though null is returned.
	 */
	public Object pollValue(PoolableKey key) {
		HashMap entries = (HashMap) this.secondary;
		GroupEntry entry = (GroupEntry) entries.get(key);
		if (entry == null) {
			entry = new GroupEntry(key);
			entries.put(key, entry);
		} else {
			// As in `putValue`, the caller's key is offered back because the stored entry keeps
			// its own equal key.
			key.offer();
		}
		entry.prev.next = entry.next;
		entry.next.prev = entry.prev;
		GroupEntry first = (GroupEntry) this.primary;
		entry.prev = first;
		entry.next = first.next;
		entry.next.prev = entry;
		entry.prev.next = entry;
		ArrayList list = entry.values;
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		if (count > 0) {
			return entry.values.remove(count - 1);
		}
		return null;
	}

	@Override
	public void parseWebVtt(byte[] bArr, int i, int i2, ParseOptions options, CueConsumer output) {
		ByteReader parsableWebvttData = (ByteReader) this.primary;
		parsableWebvttData.reset(i + i2, bArr);
		parsableWebvttData.setPosition(i);
		ArrayList<CueStyle> definedStyles = new ArrayList<>();
		try {
			WebvttHeader.validate(parsableWebvttData);
		} catch (ParserException e) {
			ParseFailures.rethrow(e);
			return;
		}
		while (!TextUtils.isEmpty(parsableWebvttData.readLine(StandardCharsets.UTF_8))) {
		}
		ArrayList<ParsedCue> cues = new ArrayList<>();
		while (true) {
			int lineStart = 0;
			int blockType = -1;
			while (blockType == -1) {
				lineStart = parsableWebvttData.position;
				String line = parsableWebvttData.readLine(StandardCharsets.UTF_8);
				if (line == null) {
					blockType = 0;
				} else if ("STYLE".equals(line)) {
					blockType = 2;
				} else if (line.startsWith("NOTE")) {
					blockType = 1;
				} else {
					blockType = 3;
				}
			}
			// The reader is rewound to the start of the block, so each handler reads the block's
			// first line again.
			parsableWebvttData.setPosition(lineStart);
			if (blockType == 0) {
				CueOutput.emit(new SharedContainer(cues), options, output);
				return;
			} else if (blockType == 1) {
				while (!TextUtils.isEmpty(parsableWebvttData.readLine(StandardCharsets.UTF_8))) {
				}
			} else if (blockType == 2) {
				// Style blocks are accepted only before the first cue; a later one reports through
				// `Logger3.fail` and returns without emitting cues.
				if (cues.isEmpty()) {
					parsableWebvttData.readLine(StandardCharsets.UTF_8);
					CssStyleParser cssParser = (CssStyleParser) this.secondary;
					ByteReader styleInput = cssParser.input;
					StringBuilder stringBuilder = cssParser.builder;
					stringBuilder.setLength(0);
					int styleInputStart = parsableWebvttData.position;
					while (!TextUtils.isEmpty(parsableWebvttData.readLine(StandardCharsets.UTF_8))) {
					}
					// The CSS reader is pointed at the same byte array, limited to the style
					// block's body, and the token builder is cleared first.
					styleInput.reset(parsableWebvttData.position, parsableWebvttData.data);
					styleInput.setPosition(styleInputStart);
					ArrayList<CueStyle> styles = new ArrayList<>();
					while (true) {
						CssStyleParser.skipWhitespace(styleInput);
						String selector;
						// Each rule must begin with `::cue`. Either `{` follows directly, giving
						// an empty selector that matches every cue, or a parenthesised selector
						// comes first. Any other start ends the whole style block.
						if (styleInput.bytesLeft() >= 5 && "::cue".equals(styleInput.readString(5, StandardCharsets.UTF_8))) {
							int position3 = styleInput.position;
							String token = CssStyleParser.nextToken(styleInput, stringBuilder);
							if (token == null) {
								selector = null;
							} else if ("{".equals(token)) {
								styleInput.setPosition(position3);
								selector = "";
							} else {
								if ("(".equals(token)) {
									int pos = styleInput.position;
									int limit = styleInput.limit;
									boolean foundClose = false;
									// Scans raw bytes up to the first `)` and reads the text
									// before it as the selector. The `)` is left unread for the
									// `nextToken` check that follows.
									while (pos < limit && !foundClose) {
										int pos2 = pos + 1;
										if (((char) styleInput.data[pos]) == ')') {
											foundClose = true;
										}
										pos = pos2;
									}
									selector = styleInput.readString((pos - 1) - styleInput.position, StandardCharsets.UTF_8).trim();
								} else {
									selector = null;
								}
								if (!")".equals(CssStyleParser.nextToken(styleInput, stringBuilder))) {
									selector = null;
								}
							}
						} else {
							selector = null;
						}
						if (selector == null || !"{".equals(CssStyleParser.nextToken(styleInput, stringBuilder))) {
							break;
						}
						// Every style starts with empty targets, and -1 marks an unset bold,
						// italic, underline, linethrough, font-size unit or ruby position.
						CueStyle webvttCssStyle = new CueStyle();
						webvttCssStyle.targetId = "";
						webvttCssStyle.targetTag = "";
						webvttCssStyle.targetClasses = Collections.emptySet();
						webvttCssStyle.targetVoice = "";
						webvttCssStyle.fontFamily = null;
						webvttCssStyle.hasFontColor = false;
						webvttCssStyle.hasBackgroundColor = false;
						webvttCssStyle.linethrough = -1;
						webvttCssStyle.underline = -1;
						webvttCssStyle.bold = -1;
						webvttCssStyle.italic = -1;
						webvttCssStyle.fontSizeUnit = -1;
						webvttCssStyle.rubyPosition = -1;
						webvttCssStyle.combineUpright = false;
						if (!selector.isEmpty()) {
							// 91 is `[`: everything from it on is matched as a voice, and it is
							// cut off before the remaining selector is split.
							int voiceStart = selector.indexOf(91);
							if (voiceStart != -1) {
								Matcher voiceMatcher = CssStyleParser.VOICE_PATTERN.matcher(selector.substring(voiceStart));
								if (voiceMatcher.matches()) {
									webvttCssStyle.targetVoice = voiceMatcher.group(1);
								}
								selector = selector.substring(0, voiceStart);
							}
							String deviceDescription = DeviceInfo.DESCRIPTION;
							// The selector is split on dots, and `#` (35) separates tag from id in
							// the first piece. Example: `b#intro.red.big` gives tag `b`, id
							// `intro` and classes `{red, big}`.
							String[] classDivision = selector.split("\\.", -1);
							String tagAndId = classDivision[0];
							int idStart = tagAndId.indexOf(35);
							if (idStart != -1) {
								webvttCssStyle.targetTag = tagAndId.substring(0, idStart);
								webvttCssStyle.targetId = tagAndId.substring(idStart + 1);
							} else {
								webvttCssStyle.targetTag = tagAndId;
							}
							if (classDivision.length > 1) {
								int length = classDivision.length;
								ArgChecks.checkArgument(length <= classDivision.length);
								String[] classes = Arrays.copyOfRange(classDivision, 1, length);
								webvttCssStyle.targetClasses = new HashSet<>(Arrays.asList(classes));
							}
						}
						String blockToken = null;
						boolean blockEnded = false;
						while (!blockEnded) {
							int propertyStart = styleInput.position;
							blockToken = CssStyleParser.nextToken(styleInput, stringBuilder);
							// Each pass reads one declaration, and the block ends at `}` or at end
							// of input.
							blockEnded = blockToken == null || "}".equals(blockToken);
							if (!blockEnded) {
								styleInput.setPosition(propertyStart);
								CssStyleParser.skipWhitespace(styleInput);
								String property = CssStyleParser.readIdentifier(styleInput, stringBuilder);
								if (!property.isEmpty() && ":".equals(CssStyleParser.nextToken(styleInput, stringBuilder))) {
									CssStyleParser.skipWhitespace(styleInput);
									StringBuilder valueBuilder = new StringBuilder();
									boolean finishedValue = false;
									while (true) {
										String value;
										if (!finishedValue) {
											int valueTokenStart = styleInput.position;
											String nextToken = CssStyleParser.nextToken(styleInput, stringBuilder);
											if (nextToken != null) {
												// Value tokens are concatenated until `;` or `}`.
												// The reader is rewound before the terminator, so
												// the following code can see which one ended the
												// value.
												if (!"}".equals(nextToken) && !";".equals(nextToken)) {
													valueBuilder.append(nextToken);
													continue;
												}
												styleInput.setPosition(valueTokenStart);
												finishedValue = true;
												continue;
											}
											value = null;
										} else {
											value = valueBuilder.toString();
										}
										if (value != null && !value.isEmpty()) {
											int valueEnd = styleInput.position;
											String terminator = CssStyleParser.nextToken(styleInput, stringBuilder);
											// A `;` is consumed, a `}` is put back for the block
											// loop, and any other terminator drops the
											// declaration.
											if (!";".equals(terminator)) {
												if (!"}".equals(terminator)) {
													break;
												}
												styleInput.setPosition(valueEnd);
											}
											if ("color".equals(property)) {
												webvttCssStyle.fontColor = CssColors.parse(value, true);
												webvttCssStyle.hasFontColor = true;
											} else if ("background-color".equals(property)) {
												webvttCssStyle.backgroundColor = CssColors.parse(value, true);
												webvttCssStyle.hasBackgroundColor = true;
											} else if ("ruby-position".equals(property)) {
												if ("over".equals(value)) {
													// The ruby position is 1 for over and 2 for under;
													// other values leave -1.
													webvttCssStyle.rubyPosition = 1;
												} else if ("under".equals(value)) {
													webvttCssStyle.rubyPosition = 2;
												}
											} else if ("text-combine-upright".equals(property)) {
												webvttCssStyle.combineUpright = "all".equals(value) || value.startsWith("digits");
											} else if ("text-decoration".equals(property)) {
												if ("underline".equals(value)) {
													webvttCssStyle.underline = 1;
												}
											} else if ("font-family".equals(property)) {
												webvttCssStyle.fontFamily = ArgChecks.toLowerInvariant(value);
											} else if ("font-weight".equals(property)) {
												if ("bold".equals(value)) {
													webvttCssStyle.bold = 1;
												}
											} else if ("font-style".equals(property)) {
												if ("italic".equals(value)) {
													webvttCssStyle.italic = 1;
												}
											} else if ("font-size".equals(property)) {
												Matcher fontSizeMatcher = CssStyleParser.FONT_SIZE_PATTERN.matcher(ArgChecks.toLowerInvariant(value));
												if (!fontSizeMatcher.matches()) {
													CoreUtil.warn("WebvttCssParser", "Invalid font-size: '" + value + "'.");
													break;
												}
												String unit = fontSizeMatcher.group(2);
												// Units map to `px`=1, `em`=2 and `%`=3, and group 1
												// supplies the number. Example: a match yielding
												// `1.5` and `em` sets size 1.5 with unit 2.
												switch (unit) {
													case "%":
														webvttCssStyle.fontSizeUnit = 3;
														break;
													case "em":
														webvttCssStyle.fontSizeUnit = 2;
														break;
													case "px":
														webvttCssStyle.fontSizeUnit = 1;
														break;
													default:
														Failures.illegalState();
														return;
												}
												String size = fontSizeMatcher.group(1);
												webvttCssStyle.fontSize = Float.parseFloat(size);
											}
										}
										break;
									}
								}
							}
						}
						// A style is kept only when its block ended with `}`; a block cut off by
						// end of input is discarded.
						if ("}".equals(blockToken)) {
							styles.add(webvttCssStyle);
						}
					}
					definedStyles.addAll(styles);
				} else {
					Logger3.fail("A style block was found after the first cue.");
					return;
				}
			} else if (blockType == 3) {
				Pattern cueHeaderPattern = CueParser.CUE_HEADER_PATTERN;
				Charset charset = StandardCharsets.UTF_8;
				String firstLine = parsableWebvttData.readLine(charset);
				ParsedCue currentCue;
				if (firstLine == null) {
					currentCue = null;
				} else {
					Pattern headerPattern = CueParser.CUE_HEADER_PATTERN;
					Matcher cueHeaderMatcher = headerPattern.matcher(firstLine);
					// A timing line first gives a cue without an id. Otherwise, if the second line
					// is a timing line, the trimmed first line becomes the cue id. If neither
					// matches, the block yields no cue.
					if (cueHeaderMatcher.matches()) {
						currentCue = CueParser.parseCue(null, cueHeaderMatcher, parsableWebvttData, definedStyles);
					} else {
						currentCue = null;
						String secondLine = parsableWebvttData.readLine(charset);
						if (secondLine != null) {
							Matcher secondMatcher = headerPattern.matcher(secondLine);
							if (secondMatcher.matches()) {
								currentCue = CueParser.parseCue(firstLine.trim(), secondMatcher, parsableWebvttData, definedStyles);
							}
						}
					}
				}
				if (currentCue != null) {
					cues.add(currentCue);
				}
			}
		}
	}

	@Override
	public Task then(Object obj) throws InterruptedException, ExecutionException, JSONException {
		SettingsController controller = (SettingsController) this.secondary;
		JSONObject settingsJson = (JSONObject) ((ExecutorHolder) ((SettingsFetcher) this.primary).executorHolder).executor.submit(new SettingsCall(this, 1)).get();
		FileWriter fileWriter = null;
		if (settingsJson != null) {
			Settings settings = ((SettingsJsonParser) controller.parser).parse(settingsJson);
			SettingsCacheFile cacheFile = (SettingsCacheFile) controller.settingsCache;
			long expiresAt = settings.expiresAt;
			cacheFile.getClass();
			if (Log.isLoggable("FirebaseCrashlytics", 2)) {
				Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null);
			}
			try {
				// The expiry is written into the JSON before it is cached. A write failure is only
				// logged, and the writer is closed in `finally` whether or not the write
				// succeeded.
				settingsJson.put("expires_at", expiresAt);
				fileWriter = new FileWriter((File) cacheFile.file);
				fileWriter.write(settingsJson.toString());
				fileWriter.flush();
			} catch (Exception e) {
				Log.e("FirebaseCrashlytics", "Failed to cache settings", e);
			} finally {
				AccessibilityUtils.closeOrLog(fileWriter, "Failed to close settings writer.");
			}
			SettingsController.logSettings(settingsJson, "Loaded settings: ");
			String instanceId = ((InstallIds) controller.idSource).instanceId;
			SharedPreferences.Editor edit = ((Context) controller.context).getSharedPreferences("com.google.firebase.crashlytics", 0).edit();
			edit.putString("existing_instance_identifier", instanceId);
			// `apply` saves the instance id asynchronously.
			edit.apply();
			((AtomicReference) controller.settingsRef).set(settings);
			((TaskCompletionSource) ((AtomicReference) controller.settingsTaskRef).get()).trySetResult(settings);
		}
		return Tasks.forResult(null);
	}

	@Override
	public String toString() {
		int i = 0;
		switch (this.kind) {
			default:
				return super.toString();
			case 0:
				// Lists groups from the front to the back of the ring as `{key:count}` and removes
				// the trailing comma and space. Example: `GroupedLinkedMap( {a:2}, {b:0} )`.
				StringBuilder stringBuilder = new StringBuilder("GroupedLinkedMap( ");
				boolean any = false;
				GroupEntry entry = ((GroupEntry) this.primary).next;
				while (true) {
					GroupEntry head = (GroupEntry) this.primary;
					if (entry.equals(head)) {
						break;
					}
					any = true;
					stringBuilder.append('{');
					stringBuilder.append(entry.key);
					stringBuilder.append(':');
					ArrayList list = entry.values;
					int count = 0;
					if (list != null) {
						count = list.size();
					}
					stringBuilder.append(count);
					stringBuilder.append("}, ");
					entry = entry.next;
				}
				if (any) {
					stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
				}
				stringBuilder.append(" )");
				return stringBuilder.toString();
			case 6:
				// Writes terms from the highest degree down, skipping zero terms and omitting a
				// coefficient of 1 except on the constant. Example: `{3,0,1,5}` gives `3x^3 + x +
				// 5`.
				StringBuilder stringBuilder2 = new StringBuilder(degree() * 8);
				for (int d = degree(); d >= 0; d--) {
					int coefficient = coefficient(d);
					if (coefficient != 0) {
						if (coefficient < 0) {
							stringBuilder2.append(" - ");
							coefficient = -coefficient;
						} else if (stringBuilder2.length() > 0) {
							stringBuilder2.append(" + ");
						}
						if (d == 0 || coefficient != 1) {
							stringBuilder2.append(coefficient);
						}
						if (d != 0) {
							if (d == 1) {
								stringBuilder2.append('x');
							} else {
								stringBuilder2.append("x^");
								stringBuilder2.append(d);
							}
						}
					}
				}
				return stringBuilder2.toString();
			case 12:
				StrengthRow row = (StrengthRow) this.primary;
				String fullString = "[ ";
				if (row != null) {
					// Appends the row's first nine values when a row is present, then appends the
					// row object itself after `"] "`.
					for (; i < 9; i++) {
						fullString = StringBuilders.startWith(fullString).append(((StrengthRow) this.primary).values[i]).append(" ").toString();
					}
				}
				return CommonUtils.builderOf(fullString, "] ").append((StrengthRow) this.primary).toString();
		}
	}

	/**
	 * Degree-indexed from the end of the array, so `coefficient(0)` is the last element. Example:
	 * for `{3,0,1,5}`, `coefficient(0)` is 5 and `coefficient(3)` is 3; indices beyond the degree
	 * throw.
	 */
	public int coefficient(int i) {
		int[] coeffs = (int[]) this.secondary;
		return coeffs[coeffs.length - 1 - i];
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * Because leading zeros are stripped, this is the true degree, and the zero polynomial reports
	 * 0.
	 */
	public int degree() {
		return ((int[]) this.secondary).length - 1;
	}

	/**
	 * The lookup and the store each hold the store's lock, but the hash is computed outside it.
	 * Concurrent misses on one key can therefore each compute it. The value is written back on
	 * every call, hits included.
	 */
	public String getCachedHash(DigestKey key) {
		String str;
		synchronized ((LruStore) this.primary) {
			str = (String) ((LruStore) this.primary).lookup(key);
		}
		if (str == null) {
			str = computeHash(key);
		}
		synchronized ((LruStore) this.primary) {
			((LruStore) this.primary).store(key, str);
			return str;
		}
	}

	public String getStringResource(String name) {
		Resources resources = (Resources) this.primary;
		int identifier = resources.getIdentifier(name, "string", (String) this.secondary);
		// `getIdentifier` returns 0 when no string resource has that name in the package held in
		// `secondary`, and this method then returns null.
		if (identifier == 0) {
			return null;
		}
		return resources.getString(identifier);
	}

	/**
	 * Allocates the slots each listed `kind` needs. Every other value, including 0 and its
	 * grouped-map `toString`, gets a sentinel `GroupEntry` and an empty `HashMap`.
	 */
	public TaggedHolder(int kind) {
		this.kind = kind;
		switch (kind) {
			case 10:
				this.primary = new NodeVector(new UiNode[16]);
				return;
			case 17:
				this.primary = new LruStore(1000L);
				// The hash cache pairs the store with a synchronized pool of up to 10 digest
				// holders, which `computeHash` borrows from.
				this.secondary = Pools.synchronizedPool(10, new TaggedFactory(8));
				return;
			case 23:
				this.primary = new TransitionHandler(11);
				this.secondary = new KeyRegistry();
				return;
			case 25:
				this.primary = new TaggedStrategy(13);
				return;
			case 26:
				this.primary = new HolderInfoMap(0);
				this.secondary = new LongKeyArray(null);
				return;
			case 28:
				this.primary = new ByteReader();
				this.secondary = new CssStyleParser();
				return;
			default:
				this.primary = new GroupEntry(null);
				this.secondary = new HashMap<>();
				return;
		}
	}

	/**
	 * The argument order is swapped relative to the three-argument constructor: `obj` goes to
	 * `secondary` and `obj2` to `primary`. The boolean is not read.
	 */
	public TaggedHolder(int i, Object obj, Object obj2, boolean z) {
		this.kind = i;
		this.secondary = obj;
		this.primary = obj2;
	}

	public TaggedHolder(Context context, int kind) {
		this.kind = kind;
		switch (kind) {
			// `kind` 27 keeps the context in `primary`, the slot `updateWakeLock` reads as a
			// `Context`.
			case 27:
				this.primary = context;
				return;
			default:
				NullChecks.checkNotNull(context);
				Resources resources = context.getResources();
				this.primary = resources;
				// Stores the resources and the package name of a known resource, which
				// `getStringResource` uses to look up strings by name.
				this.secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
				return;
		}
	}

	public TaggedHolder(int i, Object obj, Object obj2) {
		this.kind = i;
		this.primary = obj;
		this.secondary = obj2;
	}

	public TaggedHolder(androidx.leanback.widget.c owner) {
		kind = 1;
		this.secondary = owner;
		this.primary = new Rect();
	}

	/**
	 * Rejects an empty array and strips leading zeros. Example: `{0,0,3,1}` is stored as `{3,1}`
	 * and `{0,0}` as `{0}`. An array without a leading zero is stored as given, not copied, so
	 * later changes by the caller show through.
	 */
	public TaggedHolder(ModulusField field, int[] coefficients) {
		kind = 6;
		if (coefficients.length == 0) {
			Failures.illegalArgument();
			throw null;
		}
		this.primary = field;
		int coefficientsLength = coefficients.length;
		if (coefficientsLength > 1 && coefficients[0] == 0) {
			int firstNonZero = 1;
			while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
				firstNonZero++;
			}
			if (firstNonZero == coefficientsLength) {
				this.secondary = new int[]{0};
				return;
			}
			this.secondary = new int[(coefficientsLength - firstNonZero)];
			System.arraycopy(coefficients, firstNonZero, (int[]) this.secondary, 0, ((int[]) this.secondary).length);
			return;
		}
		this.secondary = coefficients;
	}

	public TaggedHolder(StackTraceTrimmer[] trimmers) {
		kind = 5;
		this.primary = trimmers;
		this.secondary = new TaggedStrategy(3);
	}

	public TaggedHolder(Locale locale) {
		kind = 11;
		this.primary = locale;
		this.secondary = DateFormatSymbols.getInstance(locale).getShortMonths();
		Calendar instance = Calendar.getInstance(locale);
		IntRanges.of(instance.getMinimum(5), instance.getMaximum(5));
	}

	public TaggedHolder(VisibilityInfo visibility) {
		kind = 12;
		this.secondary = visibility;
	}

	public TaggedHolder(TrackSet source, int[] coefficients) {
		kind = 8;
		this.primary = ImmutableLists.copyOf(source);
		this.secondary = coefficients;
	}

	public TaggedHolder(TransportStreamExtractor extractor) {
		kind = 22;
		this.secondary = extractor;
		// A 4-byte buffer sized for one association entry, reused by `consumeBytes` for every
		// entry.
		this.primary = new BitReader(new byte[4], 4);
	}

	public TaggedHolder(MyTsExtractor myTsExtractor) {
		kind = 7;
		this.secondary = myTsExtractor;
		this.primary = new BitReader(new byte[4], 4);
	}

	/**
	 * Synchronized on the holder. The wake lock is created lazily, and only when it is needed, the
	 * `WAKE_LOCK` permission is granted and a `PowerManager` exists; otherwise a warning is logged
	 * and creation is tried again on a later call.
	 */
	public static void updateWakeLock(TaggedHolder manager, boolean needWakeLock, boolean playing) {
		int i = 0;
		synchronized (manager) {
			if (needWakeLock) {
				if (manager.secondary == null) {
					if (((Context) manager.primary).checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
						CoreUtil.warn("WakeLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback");
					} else {
						PowerManager powerManager = (PowerManager) ((Context) manager.primary).getSystemService("power");
						if (powerManager == null) {
							CoreUtil.warn("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
						} else {
							// Level 1 is `PARTIAL_WAKE_LOCK`. Without reference counting, one
							// `release` undoes any number of earlier `acquire` calls.
							manager.secondary = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
							((PowerManager.WakeLock) manager.secondary).setReferenceCounted(false);
						}
					}
				}
			}
			PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) manager.secondary;
			if (wakeLock != null) {
				// The lock is held only when it is needed and playback is active. Example: needed
				// but paused releases it, and needed and playing acquires it.
				if (!needWakeLock || !playing) {
					i = 1;
				}
				if (i != 0) {
					wakeLock.release();
				} else {
					wakeLock.acquire();
				}
			}
		}
	}

	/**
	 * Clears `needsDispatch` and recurses depth-first through all children. For a placed node
	 * (stage 5) with nothing pending, not deactivated and attached, the node chain is scanned
	 * first.
	 */
	public static void propagateInvalidation(UiNode layoutNode) {
		NodeLayoutState layoutState = layoutNode.layoutState;
		if (layoutState.stage == 5 && !layoutState.layoutPending && !layoutState.measurePending && !layoutNode.deactivated && layoutNode.isAttached()) {
			ChainNode node = (ChainNode) layoutNode.nodeChain.head;
			// The aggregate mask tells whether any remaining chain node carries bit 256, so the
			// scan stops as soon as none does. The first such `CoordinatedNode` found ends the
			// call through `NodeErrors.fail` without visiting children.
			if ((node.aggregateKindSet & 256) != 0) {
				for (; node != null; node = node.child) {
					if ((node.kindSet & 256) != 0 && node instanceof CoordinatedNode) {
						CoordinatedNode coordinatedNode = (CoordinatedNode) node;
						NodeLookup.requireCoordinator(coordinatedNode, 256);
						coordinatedNode.coordinator.getClass();
						NodeErrors.fail();
						return;
					}
					if ((node.aggregateKindSet & 256) == 0) {
						break;
					}
				}
			}
		}
		int i = 0;
		layoutNode.needsDispatch = false;
		NodeVector children = layoutNode.getChildren();
		int size = children.size;
		if (size > 0) {
			Object[] content = children.content;
			do {
				propagateInvalidation((UiNode) content[i]);
			} while (++i < size);
		}
	}
}
