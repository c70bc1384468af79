/*
 * Decodes a versioned blob into a flags table plus its extensions. read() expects, in order, a
 * version no higher than 1, one ignored int, a length-prefixed extensions message, then the table.
 * The table comes either as a length-prefixed deflated section or as a byte array fed to the
 * holder's inflater.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzaeh;

import java.io.IOException;
import java.util.Objects;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Holds a flags table together with its extensions, as read from a flags blob.
 */
public final class FlagsBlobReader {
  public final FlagsTable table;
  public final FlagsExtensions extensions;

  /**
   * Instance holding the default flags table and the default extensions.
   */
  public static final FlagsBlobReader DEFAULT =
      new FlagsBlobReader(FlagsTable.defaultTable, FlagsExtensions.defaultInstance());

  /**
   * The table must not be null; extensions are stored as given.
   */
  public FlagsBlobReader(FlagsTable table, FlagsExtensions extensions) {
    Objects.requireNonNull(table);
    this.table = table;
    this.extensions = extensions;
  }

  public static FlagsBlobReader read(CodedReader codedReader, boolean compressed)
      throws IOException {
    // read version
    int version = codedReader.readInt32();
    if (version > 1) {
      throw new zzaeh("Unsupported version: " + version + ". Current version is: " + 1);
    }
    // the next header value is read and ignored
    codedReader.readInt32();

    // read extensions
    int oldLimit = codedReader.pushLimit(codedReader.readRawVarint32());
    ExtensionRegistry registry = ExtensionRegistry.instance;
    int runtimeMode = ProtoRuntime.mode;
    FlagsExtensions extensions =
            FlagsExtensions.parse(codedReader, ExtensionRegistry.empty);
    codedReader.popLimit(oldLimit);

    // read flags table
    FlagsTable flagsTable = null;

    try (InflaterHolder inflaterHolder = new InflaterHolder(1)) {
      Inflater inflater = (Inflater) inflaterHolder.inflater;
      if (compressed) {
        oldLimit = codedReader.pushLimit(codedReader.readRawVarint32());
        int remaining = codedReader.getBytesUntilLimit();
        // The inflater stream's chunk size is the section length capped at 4096, or 4096 when the
        // remaining count is negative. For example 100 bytes gives 100 and 10000 bytes gives 4096.
        int bufferSize = remaining < 0 ? 4096 : Math.min(remaining, 4096);
        try {
          flagsTable = FlagsTable.parse(CodedReader.newInstance(new InflaterInputStream(new InflaterStream(inflaterHolder, codedReader), inflater, bufferSize), 4096));
        } finally {
          // Resetting in finally leaves the holder's inflater usable even when parsing throws.
          inflater.reset();
        }
        // The table must consume its whole length-prefixed section, otherwise the blob is
        // rejected.
        if (codedReader.getBytesUntilLimit() != 0) {
          throw new zzaeh("Unexpected bytes remaining after FlagsBlob parsing.");
        }
        codedReader.popLimit(oldLimit);
      } else {
        inflater.setInput(codedReader.readByteArray());
        try {
          flagsTable = FlagsTable.parse(CodedReader.newInstance(new InflaterStream(inflaterHolder, 2), 4096));
        } finally {
          inflater.reset();
        }
      }
    }
    
    return new FlagsBlobReader(flagsTable, extensions);
  }
}
