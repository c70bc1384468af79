package com.norvovik.access;

import com.norvovik.access.network.APIClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs stubs/backend on a free loopback port and points the app at it.
 */
public class Backend implements AutoCloseable {

    private final Process process;
    public final String url;

    public Backend() throws IOException {
        this(null);
    }

    /**
     * A stand-in that reads its data files from the given folder (a changed copy), or its own.
     */
    public Backend(File data) throws IOException {
        List<String> command = new ArrayList<>(List.of("python3", new File("stubs/backend/server.py").getAbsolutePath(), "--port", "0"));
        if (data != null)
            command.addAll(List.of("--data", data.getAbsolutePath()));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = reader.readLine();
        Matcher matcher = Pattern.compile("listening on (http://\\S+?)/?$").matcher(line == null ? "" : line);
        if (!matcher.find()) {
            process.destroy();
            throw new IOException("backend did not start: " + line);
        }
        url = matcher.group(1);
        Thread drain = new Thread(() -> {
            try {
                while (reader.readLine() != null) ;
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        System.setProperty(APIClient.BACKEND_PROPERTY, url);
    }

    /**
     * A stand-in on a copy of its own data files in the given folder, one text of the named file
     * replaced.
     */
    public static Backend changed(File folder, String file, String from, String to) throws IOException {
        for (File own : new File("stubs/backend/data").listFiles())
            Files.copy(own.toPath(), folder.toPath().resolve(own.getName()));
        Path changed = folder.toPath().resolve(file);
        Files.writeString(changed, Files.readString(changed).replace(from, to));
        return new Backend(folder);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
