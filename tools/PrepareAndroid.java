/*
 * Unpacks main and test AAR dependencies into per-AAR work directories and extracts their jar
 * classes into the given classes directories. It then builds one aapt package command: app
 * resources first, then each main AAR's resources, plus extra packages for AARs whose classes
 * reference their own R class. It runs aapt and fails on a non-zero exit code. Main fills the
 * shared arg map before calling unpack, which reads "work" from it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/** generate-sources step, run as "java PrepareAndroid.java key=value...": unpack AARs, expose their classes, run aapt. */
public class PrepareAndroid {
    static final Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so values may themselves contain '='; a later duplicate key
        // overwrites an earlier one.
        for (String s : args) arg.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        List<Path> mainAars = unpack(arg.get("aars"), Paths.get(arg.get("classes")));
        // Test AARs only contribute classes; their resources and packages never reach aapt.
        unpack(arg.get("testAars"), Paths.get(arg.get("testClasses")));
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", arg.get("manifest"), "-I", arg.get("framework"), "-J", arg.get("rDir"), "-F", arg.get("apk"),
                "-S", arg.get("res"))); // the first -S wins: app res, then AARs in Maven dependency order
        // Drops duplicate package names while keeping dependency order.
        Set<String> packages = new LinkedHashSet<>();
        for (Path dir : mainAars) {
            String[] res = dir.resolve("res").toFile().list();
            // list() returns null when res is absent, so both missing and empty res directories
            // are left out.
            if (res != null && res.length > 0) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            String pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(dir.resolve("AndroidManifest.xml").toFile()).getDocumentElement().getAttribute("package");
            if (usesOwnR(dir.resolve("classes.jar"), pkg)) packages.add(pkg);
        }
        // For packages a.b and c.d this adds "--extra-packages a.b:c.d".
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        if (Files.isDirectory(Paths.get(arg.get("assets")))) cmd.addAll(List.of("-A", arg.get("assets")));
        // The R source directory and the APK's parent directory are created before aapt runs.
        Files.createDirectories(Paths.get(arg.get("rDir")));
        Files.createDirectories(Paths.get(arg.get("apk")).getParent());
        System.out.println(String.join(" ", cmd));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    /** Unpacks the .aar files named in a dependency:build-classpath output file; their jars go into classes. */
    static List<Path> unpack(String listFile, Path classes) throws IOException {
        List<Path> dirs = new ArrayList<>();
        // An unset or missing list file yields no AARs rather than an error.
        if (listFile == null || !Files.exists(Paths.get(listFile))) return dirs;
        // On a ':' separator, "x.jar:y.aar" keeps only y.aar.
        for (String p : Files.readString(Paths.get(listFile)).trim().split(File.pathSeparator)) {
            if (!p.endsWith(".aar")) continue;
            Path aar = Paths.get(p); // REPO/group/path/artifactId/version/artifactId-version.aar
            // group's last part in the name: android.arch.core:runtime and android.arch.lifecycle:runtime clash
            Path dir = Paths.get(arg.get("work"), aar.getParent().getParent().getParent().getFileName() + "_"
                    + aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir, false);
            // Every jar writes into the same classes directory, so a later same-named class
            // replaces an earlier one.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes, true);
            File[] libs = dir.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) for (File lib : libs) unzip(lib.toPath(), classes, true);
            dirs.add(dir);
        }
        return dirs;
    }

    static void unzip(Path zip, Path dest, boolean skipMetaInf) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing and checking startsWith skips entries whose ".." segments would land
                // outside dest.
                Path out = dest.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(dest) || skipMetaInf && e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since the stream ends at the entry boundary.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** AARs ship without their R classes: generate PKG.R only if the AAR's classes refer to it. */
    static boolean usesOwnR(Path jar, String pkg) throws IOException {
        if (pkg.isEmpty() || !Files.exists(jar)) return false;
        // For com.x this matches "com/x/R;" or "com/x/R$id" but not "com/x/Red".
        Pattern ref = Pattern.compile(Pattern.quote(pkg.replace('.', '/') + "/R") + "[^A-Za-z0-9_]");
        try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // ISO-8859-1 maps every byte to one char, so class-file constant strings can be
                // searched as text.
                String bytes = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.ISO_8859_1);
                if (e.getName().endsWith(".class") && ref.matcher(bytes).find()) return true;
            }
        }
        return false;
    }
}
