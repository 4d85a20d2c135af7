/*
 * Parses a WebVTT stream line by line into cues. decode checks the header line, then gathers
 * non-blank lines into a block until a blank line or the end of the stream. Each finished block
 * goes to addCue, which keeps it only when one of its first two lines is a timing line. Both times
 * are converted by parseTimeUs, and the cues come back as a Subtitle in file order.
 */
package com.baijiayun.videoplayer.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebVTT: blocks apart by blank lines; a cue block is an optional id line, a timing line
 * "[hh:]mm:ss.ttt --> [hh:]mm:ss.ttt [settings]" and its text lines. Other blocks (NOTE, STYLE,
 * REGION, the header) are skipped; tags are removed from the text and entities decoded.
 */
public class WebvttDecoder implements SubtitleDecoder {
    /**
     * Captures the whitespace-free tokens on either side of the arrow. Anything after the end
     * time, such as cue settings, is matched by .* and ignored.
     */
    private static final Pattern TIMING = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+).*$");
    /**
     * Matches any angle-bracket tag, such as <b> or <v Speaker>, for removal from cue text.
     */
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    @Override
    public Subtitle decode(InputStream inputStream) throws IOException {
        List<Cue> cues = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // A byte-order mark is stripped before the header check. An empty stream, or any other
            // first line, is rejected with IOException.
            if (line == null || !line.replace("\uFEFF", "").startsWith("WEBVTT")) {
                throw new IOException("Not a WebVTT file");
            }
            List<String> block = new ArrayList<>();
            do {
                line = reader.readLine();
                // Whitespace-only lines also end a block. End of stream flushes the pending block
                // too, so a last cue with no trailing blank line is kept. An empty block adds
                // nothing.
                if (line == null || line.trim().isEmpty()) {
                    addCue(block, cues);
                    block.clear();
                } else {
                    block.add(line);
                }
            } while (line != null);
        }
        return new Subtitle(cues);
    }

    private static void addCue(List<String> block, List<Cue> cues) throws IOException {
        // The timing line may be the first line or, after a cue id, the second. A block with no
        // timing in its first two lines, such as NOTE or STYLE, is dropped.
        for (int i = 0; i < block.size() && i < 2; i++) {
            Matcher matcher = TIMING.matcher(block.get(i).trim());
            if (matcher.matches()) {
                StringBuilder text = new StringBuilder();
                for (String line : block.subList(i + 1, block.size())) {
                    if (text.length() > 0) text.append('\n');
                    // Tags are stripped line by line before the lines are joined with newlines.
                    text.append(TAG.matcher(line).replaceAll(""));
                }
                // &amp; is decoded last, so &amp;lt; yields the literal text &lt; rather than <.
                String plain = text.toString().replace("&lt;", "<").replace("&gt;", ">")
                        .replace("&nbsp;", " ").replace("&amp;", "&");
                cues.add(new Cue(parseTimeUs(matcher.group(1)), parseTimeUs(matcher.group(2)), plain));
                return;
            }
        }
    }

    /**
     * "[hh:]mm:ss.ttt" to microseconds.
     */
    private static long parseTimeUs(String time) throws IOException {
        try {
            // Worked example: 01:02:03.500 splits into 01:02:03 and 500. The loop gives
            // (1*60+2)*60+3 = 3723 s, and the return gives (3723*1000+500)*1000 = 3,723,500,000
            // µs. The digits after the dot are taken as a count of milliseconds.
            String[] parts = time.split("\\.");
            long seconds = 0;
            for (String part : parts[0].split(":")) {
                seconds = seconds * 60 + Long.parseLong(part);
            }
            long ms = parts.length > 1 ? Long.parseLong(parts[1]) : 0;
            return (seconds * 1000 + ms) * 1000;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Any malformed time surfaces from decode as an IOException with the cause attached.
            throw new IOException("Bad WebVTT time " + time, e);
        }
    }
}
