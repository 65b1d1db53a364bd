/*
 * Prepares Android library archives and resources for a plain JVM build. main drives every step in
 * a fixed order: it checks the input stamp and may stop early, deletes what the last run unpacked,
 * unpacks AARs and rewrites their values XML, runs aapt once over all res dirs, writes one R
 * source per library package from aapt's merged R.txt, and compiles every R in-process. State
 * passes between runs through files under the android dir (stamp.txt, unpacked.txt, R.txt,
 * missing-symbols.txt) and within a run through the static target and android paths.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Android step of the Maven build (run by exec-maven-plugin in generate-sources; Java 17 single-file launcher).
 * Usage: AndroidPrep TARGET_DIR FRAMEWORK_APK MANIFEST EXTRA_R_PACKAGES RES_DIR...
 * - reads TARGET/android/aars-main.txt and aars-test.txt (written by dependency:build-classpath);
 * - unzips each AAR's classes.jar and libs/*.jar into TARGET/classes (test-only AARs: TARGET/test-classes),
 *   and its res/ into TARGET/android/aar/NAME/res, rewriting what aapt v1 rejects;
 * - runs aapt over the project's res dirs and the AARs' res: the app's R (manifest package plus EXTRA_R_PACKAGES,
 *   colon separated), R.txt and TARGET/android/resources.ap_ (Robolectric's resource apk);
 * - writes one R per AAR package from its R.txt with the merged ids, and compiles every R into TARGET/classes.
 * Non-final ids (--non-constant-id) so that no id is inlined into project classes.
 */
public class AndroidPrep {
    /**
     * Assigned at the top of main before any other step runs; libraryResDirs resolves its
     * res-extra copies under android, so it works only after main has set these.
     */
    static Path target, android;

    /**
     * Arguments are positional, and a res dir that does not exist is dropped without an error.
     * Each step reads what the previous one wrote: aapt's R.txt must exist before library R
     * classes are built, and every R source must exist before javac runs.
     */
    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        android = target.resolve("android");
        Path framework = Paths.get(args[1]);
        Path manifest = Paths.get(args[2]);
        String extraPackages = args[3];
        List<Path> resDirs = new ArrayList<>();
        for (int i = 4; i < args.length; i++) if (Files.isDirectory(Paths.get(args[i]))) resDirs.add(Paths.get(args[i]));

        List<Path> mainAars = readList(android.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(android.resolve("aars-test.txt")));
        // An AAR on both classpaths stays only in the main list, so its classes are unpacked once,
        // into classes, and never again into test-classes.
        testAars.removeAll(mainAars);

        // One line per input file with its modification time and size, plus the extra packages;
        // touching, resizing, adding or removing any input changes the stamp.
        String stamp = stamp(mainAars, testAars, resDirs, manifest, framework) + "extra-packages " + extraPackages + '\n';
        Path stampFile = android.resolve("stamp.txt");
        // Skipping also needs resources.ap_, so deleting that file forces a rerun. The stamp is
        // written only at the very end, so a run that failed part way never counts as up to date.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(android.resolve("resources.ap_"))) {
            System.out.println("[AndroidPrep] up to date");
            return;
        }

        // forget what was unpacked before
        Path unpacked = android.resolve("unpacked.txt");
        // unpacked.txt lists every class file the last run copied out of AAR jars, so classes of
        // an AAR that has since been removed do not linger. Only files are deleted; empty package
        // directories can stay.
        if (Files.exists(unpacked)) for (String f : Files.readAllLines(unpacked)) Files.deleteIfExists(Paths.get(f));
        // The aar and r-src trees are rebuilt from scratch, so res, R.txt or R.java left from an
        // earlier dependency set cannot leak in.
        deleteTree(android.resolve("aar"));
        deleteTree(android.resolve("r-src"));
        List<String> written = new ArrayList<>();

        List<Path> aarRes = new ArrayList<>();
        Map<String, Path> rTxtByPackage = new LinkedHashMap<>();
        int n = 0;
        for (Path aar : mainAars) {
            // The counter prefix keeps two AARs with the same file name apart and sorts dirs in
            // classpath order, e.g. a first AAR named core-1.0.aar unpacks into aar/000-core-1.0.
            Path dir = android.resolve("aar").resolve(String.format("%03d-", n++) + aar.getFileName().toString().replace(".aar", ""));
            unpackAar(aar, dir, target.resolve("classes"), written);
            // Only the AAR's private copy of res is rewritten; the project's own res dirs are
            // never modified.
            if (Files.isDirectory(dir.resolve("res"))) { rewriteValues(dir.resolve("res")); aarRes.add(dir.resolve("res")); }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An AAR gets its own R only if its manifest names a package and it ships a non-empty
            // R.txt. When several AARs declare the same package, merge keeps the first AAR's
            // R.txt.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0)
                rTxtByPackage.merge(pkg, dir.resolve("R.txt"), (a, b) -> a);
        }
        // Test-only AARs contribute classes only; their res and R.txt are copied under aar but
        // never passed to aapt or turned into an R.
        for (Path aar : testAars) {
            Path dir = android.resolve("aar").resolve(String.format("%03d-", n++) + aar.getFileName().toString().replace(".aar", ""));
            unpackAar(aar, dir, target.resolve("test-classes"), written);
        }
        // With no AARs and no earlier run the android dir may not exist yet, and Files.write needs
        // its parent.
        Files.createDirectories(android);
        Files.write(unpacked, written);

        // aapt: the app's R, merged R.txt and the resource apk
        Path rSrc = android.resolve("r-src");
        Files.createDirectories(rSrc);
        // -m places R.java under package dirs of r-src, and --output-text-symbols writes R.txt
        // into the android dir, which is read right after aapt finishes. The aapt executable must
        // be on the PATH.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", rSrc.toString(),
                "-F", android.resolve("resources.ap_").toString(), "--output-text-symbols", android.toString()));
        if (!extraPackages.isBlank()) { cmd.add("--extra-packages"); cmd.add(extraPackages); }
        // -S order is the first project res dir, then filtered copies of the other project dirs,
        // then AAR res in main-AAR order.
        for (Path r : libraryResDirs(resDirs)) { cmd.add("-S"); cmd.add(r.toString()); }
        for (Path r : aarRes) { cmd.add("-S"); cmd.add(r.toString()); }
        // inheritIO sends aapt's messages to the build log; a non-zero exit ends the run before
        // the stamp is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // one R per AAR package, from its R.txt with the merged ids
        Map<String, String> merged = readSymbols(android.resolve("R.txt"));
        String appPackage = manifestPackage(manifest);
        // aapt already wrote R for the app package and the extra packages, so these are skipped
        // below to avoid a second R class. A blank extraPackages splits into one empty string,
        // which never equals a manifest package because that pattern needs at least one character.
        Set<String> own = new HashSet<>(Arrays.asList(extraPackages.split(":")));
        own.add(appPackage);
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Path> e : rTxtByPackage.entrySet()) {
            if (own.contains(e.getKey())) continue;
            Map<String, String> lib = readSymbols(e.getValue());
            Map<String, List<String>> byType = new TreeMap<>();
            // Each symbol takes its value from the merged R.txt rather than the library's own, so
            // the ids match resources.ap_. A symbol aapt did not emit is recorded in missing and
            // left out of that R instead of failing the run.
            for (String key : lib.keySet()) {
                String line = merged.get(key);
                if (line == null) { missing.add(e.getKey() + " " + key); continue; }
                // The key's first word is the resource type and becomes the nested class name;
                // TreeMap orders the classes alphabetically, e.g. attr, id, styleable.
                byType.computeIfAbsent(key.split(" ")[0], k -> new ArrayList<>()).add(javaField(line));
            }
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String f : t.getValue()) sb.append("    ").append(f).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Package a.b.c is written to r-src/a/b/c/R.java, the same layout -m gives aapt's
            // output, so one walk finds all of them.
            Path out = rSrc.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
        // Written on every full run, and empty when nothing was missing; each line reads "package
        // type name".
        Files.write(android.resolve("missing-symbols.txt"), missing);

        // compile every R into target/classes
        List<File> sources = new ArrayList<>();
        // Collects aapt's R.java files together with the ones written above.
        try (var walk = Files.walk(rSrc)) { walk.filter(f -> f.toString().endsWith(".java")).forEach(f -> sources.add(f.toFile())); }
        // Runs the compiler in this process, which requires a JDK rather than a bare JRE.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            Files.createDirectories(target.resolve("classes"));
            // --release 8 produces Java 8 class files compiled against the Java 8 API.
            boolean ok = javac.getTask(null, fm, null, List.of("--release", "8", "-nowarn", "-d", target.resolve("classes").toString()),
                    null, fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R compile failed");
        }
        // Written last, so only a run that got through both aapt and javac is recorded.
        Files.writeString(stampFile, stamp);
        System.out.println("[AndroidPrep] " + mainAars.size() + " AARs, " + testAars.size() + " test AARs, " + sources.size() + " R classes");
    }

    /**
     * Entries are split on the platform path separator, e.g. ':' on Unix. A missing file yields an
     * empty list, and blank entries are dropped.
     */
    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        for (String s : Files.readString(f).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    /**
     * Each input becomes "path mtime size", or "path -" when it is absent, so an input that
     * appears or vanishes changes the stamp. The script's own path is relative, so it is stamped
     * only when the working directory is the project root.
     */
    static String stamp(List<Path> main, List<Path> test, List<Path> res, Path manifest, Path framework) throws IOException {
        StringBuilder sb = new StringBuilder();
        List<Path> files = new ArrayList<>(main);
        files.addAll(test);
        files.add(manifest);
        files.add(framework);
        files.add(Paths.get("buildtools/AndroidPrep.java"));
        // Files are sorted within each res dir so walk order cannot change the stamp.
        for (Path r : res) try (var walk = Files.walk(r)) { walk.filter(Files::isRegularFile).sorted().forEach(files::add); }
        for (Path f : files) sb.append(f).append(' ').append(Files.exists(f) ? Files.getLastModifiedTime(f).toMillis() + " " + Files.size(f) : "-").append('\n');
        return sb.toString();
    }

    /**
     * Class jars are extracted straight into the shared classes dir with REPLACE_EXISTING, so when
     * two AARs ship the same class file, the later one wins. res, R.txt and AndroidManifest.xml
     * are copied into the AAR's own dir; every other entry is skipped.
     */
    static void unpackAar(Path aar, Path dir, Path classes, List<String> written) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // The nested jar is read as a stream from inside the AAR and is never written
                    // to disk.
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) { unzipClasses(in, classes, written); }
                } else if (name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
    }

    /**
     * Files.copy stops at the end of the current entry because ZipInputStream reports
     * end-of-stream at each entry boundary. Each written path is recorded so the next run deletes
     * exactly these files.
     */
    static void unzipClasses(ZipInputStream in, Path classes, List<String> written) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.startsWith("META-INF/") || name.contains("..")) continue;
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            written.add(out.toString());
        }
    }

    /**
     * Matches only the self-closing form, e.g. <id name="foo"/>, capturing foo.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * (?s) lets a match span lines, and the lazy .*? stops at the first closing tag, so each
     * declare-styleable is a separate match.
     */
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    /**
     * Captures the name of a self-closing attr or of one with a body up to </attr>, so an attr
     * with enum or flag children counts as one match.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    /**
     * Both alternatives match only a self-closing android: attr, with format before name (groups 1
     * and 2) or after it (groups 3 and 4); the format attribute and its leading whitespace fall
     * outside every group. E.g. <attr name="android:textColor" format="color"/> matches groups 3
     * and 4 and becomes <attr name="android:textColor"/>.
     */
    static final Pattern ANDROID_FORMAT = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:[^\"]+\"[^>]*?/>)|(<attr\\b[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"([^>]*?/>)");

    /** aapt v1 rejects <id name=""/>, and format="" on android: attributes (and their duplicates) inside a styleable. */
    static void rewriteValues(Path res) throws IOException {
        // Only values dirs, with or without qualifiers, are scanned; other res dirs are left as
        // copied.
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path d : dirs) try (DirectoryStream<Path> files = Files.newDirectoryStream(d, "*.xml")) {
                for (Path f : files) {
                    // E.g. <id name="foo"/> becomes <item type="id" name="foo"/>, which declares
                    // the same id resource.
                    String s = Files.readString(f), t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    Matcher m = STYLEABLE.matcher(t);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fixStyleable(m.group())));
                    m.appendTail(sb);
                    t = sb.toString();
                    // Writes only when something changed, so untouched files keep their
                    // timestamps.
                    if (!t.equals(s)) Files.writeString(f, t);
                }
            }
        }
    }

    /**
     * Works in two passes over one block: first it strips format from self-closing android: attrs,
     * then it keeps only the first attr of each name. Duplicate removal applies to every attr in
     * the block, not only android: ones, and whitespace around a removed attr stays.
     */
    static String fixStyleable(String block) {
        Matcher f = ANDROID_FORMAT.matcher(block);
        StringBuilder sb = new StringBuilder();
        while (f.find()) f.appendReplacement(sb, Matcher.quoteReplacement(f.group(1) != null ? f.group(1) + f.group(2) : f.group(3) + f.group(4)));
        f.appendTail(sb);
        // seen.add returns false for a name already kept, which selects the empty replacement,
        // e.g. a second <attr name="android:text"/> is removed.
        Set<String> seen = new HashSet<>();
        Matcher a = ATTR.matcher(sb.toString());
        StringBuilder out = new StringBuilder();
        while (a.find()) a.appendReplacement(out, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
        a.appendTail(out);
        return out.toString();
    }

    /**
     * Takes the first package="..." anywhere in the file. Returns null for a missing file or no
     * match; an AAR with a null package gets no R.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** "type name" -> the R.txt line. */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // A line such as "int id foo 0x7f010001" splits into four parts and is stored under
            // "id foo". Lines with fewer than four parts are ignored, and a repeated key keeps the
            // last line.
            String[] p = line.split(" ", 4);
            if (p.length == 4) out.put(p[1] + " " + p[2], line);
        }
        return out;
    }

    /**
     * Copies the value verbatim: "int id foo 0x7f010001" gives public static int foo = 0x7f010001;
     * and "int[] styleable Bar { 0x1, 0x2 }" gives public static int[] Bar = { 0x1, 0x2 };, which
     * Java accepts as a field initializer.
     */
    static String javaField(String line) {
        String[] p = line.split(" ", 4);
        return "public static " + p[0] + " " + p[2] + " = " + p[3] + ";";
    }

    /**
     * The res dirs as aapt v1 gets them: each one after the first (a library's, from npm) is copied into
     * TARGET/android/res-extra without its self-aliases (<item type="layout" name="x">@layout/x</item>), which
     * Gradle's resource merger drops and aapt v1 would let win over the app's own file.
     */
    static List<Path> libraryResDirs(List<Path> resDirs) throws IOException {
        // The first res dir passes through unchanged; an empty list gives an empty result because
        // min caps the sublist at zero.
        List<Path> out = new ArrayList<>(resDirs.subList(0, Math.min(1, resDirs.size())));
        // The copies below use Files.copy without REPLACE_EXISTING, so the old tree must be gone
        // first.
        deleteTree(android.resolve("res-extra"));
        for (int i = 1; i < resDirs.size(); i++) {
            // Copies are numbered by position, e.g. the second res dir goes to res-extra/1.
            Path dir = resDirs.get(i), copy = android.resolve("res-extra").resolve(String.valueOf(i));
            try (var walk = Files.walk(dir)) {
                // Files.walk visits a directory before its contents, so each target dir exists
                // before files are copied into it.
                for (Path f : (Iterable<Path>) walk::iterator) {
                    // Only values files pass through the filter. The backreferences require the
                    // @type/name target to equal the item's own type and name, and names must be
                    // \w+, so <item type="layout" name="x">@layout/y</item> and dotted names are
                    // kept.
                    Path to = copy.resolve(dir.relativize(f).toString());
                    if (Files.isDirectory(f)) Files.createDirectories(to);
                    else if (!f.getParent().getFileName().toString().startsWith("values")) Files.copy(f, to);
                    else Files.writeString(to, Files.readString(f).replaceAll("<item\\s+type=\"(\\w+)\"\\s+name=\"(\\w+)\"\\s*>\\s*@\\1/\\2\\s*</item>", ""));
                }
            }
            out.add(copy);
        }
        return out;
    }

    /**
     * Reverse-sorted paths put every child before its parent, so each directory is empty by the
     * time it is deleted; a missing dir is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) { walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    }
}
