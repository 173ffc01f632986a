/*
 * Finds every literal Messages.getString("...") call under src/main/java and checks that each key
 * is in the bundle, then checks the fallback for a missing key.
 */
package com.elletix.eclipse.gadgetholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every text the sources ask for is in the message bundle.
 */
public class MessagesTest {

    @Test
    public void everyKeyInTheSourcesHasAText() throws Exception {
        // Only string-literal keys match; keys passed through variables or constants are not
        // checked.
        Pattern call = Pattern.compile("Messages\\.getString\\(\"([^\"]+)\"\\)");
        List<Path> sources;
        // The path is relative to the working directory, so the test expects to run from the
        // project root.
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            sources = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        int keys = 0;
        for (Path p : sources) {
            Matcher m = call.matcher(new String(Files.readAllBytes(p), "UTF-8"));
            while (m.find()) {
                keys++;
                assertFalse(m.group(1), Messages.getString(m.group(1)).startsWith("!"));
            }
        }
        // Fails if nothing matched, which would otherwise pass silently.
        assertTrue(keys > 0);
        assertEquals("!no.such.key!", Messages.getString("no.such.key"));
    }
}
