// Jetifies AAR packages in place, as Android's Gradle build does with android.enableJetifier: their
// references to the old android.support classes become androidx ones. Run by build-res.sh with the
// jetifier jars that Maven copied to target/jetifier.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

class Jetify {
    public static void main(String[] args) {
        // One processor serves every path given; the default config carries the android.support to
        // androidx mappings.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
            false, false, true, false, false, null);
        for (String path : args) {
            File aar = new File(path);
            // Output is written beside the input and then renamed over it, so each path ends up
            // jetified in place.
            File jetified = new File(path + ".jetified");
            processor.transform2(Set.of(new FileMapping(aar, jetified)), false, false);
            // With no output file the AAR stays unchanged; a failed rename stops the remaining
            // paths.
            if (jetified.exists() && !jetified.renameTo(aar)) throw new IllegalStateException("cannot replace " + aar);
        }
    }
}
