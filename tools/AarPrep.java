/*
 * Turns the AARs under the target directory into inputs that the plain compilers and aapt 1 can
 * use, and does nothing when no input has changed since its last run. main reads each AAR once,
 * collecting its jars, resources, assets, package and R.txt lines. writeRes rewrites each
 * library's resources into a directory of its own. aapt then links everything and writes the app's
 * R.txt, which writeLibraryRs reads, so the library R classes can only be made after aapt
 * succeeds. The stamp is written after every step, so a run that throws is repeated in full the
 * next time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step for a plain-Maven Android project; runs with the JDK's single-file launcher:
 *   java tools/AarPrep.java <target dir> <src/main dir>
 * 1. every target/aars/*.aar: classes.jar and libs/*.jar are unpacked into target/classes, so the
 *    Kotlin and Java compilers and Surefire see them; res/ is copied to target/aar-res/<aar>,
 *    rewritten where Debian's aapt (v1, API 29 framework) cannot read what AAPT2 wrote.
 * 2. aapt links AndroidManifest.xml + app res + library res into target/resources.ap_ (the APK that
 *    Robolectric loads in binary resources mode), writes the app's R.java and target/R.txt.
 * 3. an R.java for each library package with resources, holding the symbols in that AAR's R.txt
 *    with the ids from target/R.txt (as AGP does), so library code that reads its own R works.
 */
public class AarPrep {
    /**
     * The environment variable overrides the default path; frameworkAttrs and aapt's -I read the
     * same file, so the attribute list matches the framework that aapt links against.
     */
    static final String FRAMEWORK = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
            "/usr/share/android-framework-res/framework-res.apk");
    /**
     * Given to every attribute that writeRes renames, so the attribute accepts any of these plain
     * values; enum and flag are not among them.
     */
    static final String ANY_FORMAT = "reference|string|color|dimension|boolean|integer|float|fraction";

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]), src = Path.of(args[1]);
        Path aars = target.resolve("aars"), classes = target.resolve("classes"), resOut = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Path stamp = target.resolve("aar-prep.stamp"), manifest = src.resolve("AndroidManifest.xml");
        // The tool's own source is an input, so editing it makes the next build run it again.
        List<Path> inputs = new ArrayList<>(List.of(aars, src.resolve("res"), src.resolve("assets"), manifest, Path.of("tools/AarPrep.java")));
        // newest gives 0 when no input exists, so an existing stamp then always counts as up to
        // date; otherwise the stamp must be strictly newer than every input file and directory.
        if (Files.exists(stamp) && newest(inputs) < Files.getLastModifiedTime(stamp).toMillis()) {
            System.out.println("[AarPrep] up to date");
            return;
        }
        // Outputs of the previous run are removed, so resources and R classes of an AAR that is
        // gone do not remain; target/classes is not cleared, which is why duplicate versions are
        // checked below.
        deleteTree(resOut); deleteTree(gen); deleteTree(target.resolve("aar-assets"));
        Files.createDirectories(classes); Files.createDirectories(gen);
        Set<String> frameworkAttrs = frameworkAttrs();
        Map<String, List<String>> libSymbols = new TreeMap<>(); // library package -> lines of its R.txt
        List<Path> resDirs = new ArrayList<>();
        boolean assets = false;
        List<Path> aarFiles;
        // Sorted, so the -S overlay order and the order in which classes are unpacked are the same
        // on every run; Files.list throws when target/aars does not exist.
        try (Stream<Path> s = Files.list(aars)) { aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Map<String, String> seen = new HashMap<>(); // group.artifact -> file: a changed AAR list leaves old files behind
        for (Path aar : aarFiles) {
            // The version suffix is cut from the file name: "appcompat-1.6.1-rc01.aar" gives
            // "appcompat", since "-1.6.1" matches -\d[^-]* and "-rc01" matches the optional group.
            String f = aar.getFileName().toString(), ga = f.replaceAll("-\\d[^-]*(-[^-]+)?\\.aar$", "");
            // put returns the earlier file stored for the same key, so a second version of one
            // library stops the build.
            if (seen.put(ga, f) != null) throw new IllegalStateException("two versions of " + ga + " in " + aars + ": run mvn clean");
        }
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Map<String, byte[]> res = new TreeMap<>();
            String pkg = null; List<String> rtxt = List.of();
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Jars from every AAR go into one classes directory, so a class found in two
                    // jars ends up as the copy from the AAR unpacked later.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The package is read from the manifest text with a regex; an AAR without
                        // one gets no library R class.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        // Blank lines are dropped because writeLibraryRs splits every line into
                        // four fields.
                        rtxt = read(zip.getInputStream(e)).lines().filter(l -> !l.isBlank()).collect(Collectors.toList());
                    } else if (n.startsWith("res/")) {
                        // Keyed by the path under res/, such as "values/values.xml"; the TreeMap
                        // keeps writeRes's order stable.
                        res.put(n.substring(4), zip.getInputStream(e).readAllBytes());
                    } else if (n.startsWith("assets/")) {
                        // The entry name keeps its "assets/" prefix, so all AARs share
                        // target/aar-assets, and a later AAR replaces a file with the same path.
                        copy(zip.getInputStream(e), target.resolve("aar-" + n)); assets = true;
                    }
                }
            }
            if (!res.isEmpty()) { Path dir = resOut.resolve(name); writeRes(res, dir, frameworkAttrs); resDirs.add(dir); }
            // Libraries with the same package have their lines merged; writeLibraryRs keeps the
            // last declaration for each type and name.
            if (pkg != null && !rtxt.isEmpty()) libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(rtxt);
        }
        // aapt 1: the first -S wins, later ones are overlays
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--max-res-version", "30", "-M", manifest.toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "--output-text-symbols", target.toString(), "-F", apk.toString()));
        // When the app has no res directory, the first library's directory becomes the base set.
        if (Files.isDirectory(src.resolve("res"))) cmd.addAll(List.of("-S", src.resolve("res").toString()));
        for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
        // App assets are copied after the library assets, so an app asset replaces a library asset
        // at the same path.
        if (Files.isDirectory(src.resolve("assets"))) { copyTree(src.resolve("assets"), target.resolve("aar-assets")); assets = true; }
        if (assets) cmd.addAll(List.of("-A", target.resolve("aar-assets").toString()));
        // Errors are merged into the output, and all of it is read before waitFor, so aapt cannot
        // block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = read(p.getInputStream());
        out.lines().filter(l -> !l.startsWith("max res ")).forEach(l -> System.out.println("[aapt] " + l));
        // A failing aapt stops the run before the stamp is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        // --output-text-symbols was given the target directory, which is where aapt's R.txt is
        // read from.
        writeLibraryRs(target.resolve("R.txt"), libSymbols, gen, appPackage(manifest));
        Files.writeString(stamp, "");
        System.out.printf("[AarPrep] %d AARs, %d res dirs, %d library R classes%n", aarFiles.size(), resDirs.size(), libSymbols.size());
    }

    /** Rewrites what AAPT2 accepts and aapt 1 does not. */
    static void writeRes(Map<String, byte[]> res, Path dir, Set<String> fwAttrs) throws IOException {
        // The first pass goes over every XML file, so a macro or id defined in one file is known
        // when another file is rewritten; a later macro with the same name replaces an earlier
        // one.
        Map<String, String> macros = new HashMap<>();
        Set<String> ids = new TreeSet<>();
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            if (!e.getKey().endsWith(".xml")) continue;
            String t = new String(e.getValue(), StandardCharsets.UTF_8);
            Matcher m = macro.matcher(t);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Matcher id = Pattern.compile("@\\+id/([\\w.]+)").matcher(t);
            while (id.find()) ids.add(id.group(1));
        }
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            if (e.getKey().startsWith("navigation/")) continue;                    // a type aapt 1 lacks
            Path f = dir.resolve(e.getKey());
            Files.createDirectories(f.getParent());
            if (!e.getKey().endsWith(".xml")) { Files.write(f, e.getValue()); continue; }
            String t = new String(e.getValue(), StandardCharsets.UTF_8);
            t = macro.matcher(t).replaceAll("");                                   // AAPT2 <macro>
            // Each @macro/name is replaced by the text found in the first pass; a name that this
            // library does not define gives null, and quoteReplacement then throws.
            t = Pattern.compile("@macro/([\\w.]+)").matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
            t = t.replace("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>"); // <id> tag
            // For example, <dimen name="x">50%</dimen> becomes <item name="x"
            // type="dimen">50%</item>.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            // Groups are the attributes before name, the android attribute name, the attributes
            // after it, and an optional "/". If textColor is a framework attribute, <attr
            // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>,
            // since group 3 is ' format="color"' and is empty once format is removed.
            t = Pattern.compile("<attr ([^>]*)name=\"android:(\\w+)\"([^>]*?)(/?)>").matcher(t).replaceAll(m -> {
                String attrs = (m.group(1) + m.group(3)).replaceAll("format=\"[^\"]*\"", "").trim();
                if (fwAttrs.contains(m.group(2)))                                  // no re-declared format
                    return Matcher.quoteReplacement("<attr " + (attrs.isEmpty() ? "" : attrs + " ") + "name=\"android:" + m.group(2) + "\"" + m.group(4) + ">");
                // attribute newer than API 29 (e.g. android:lStar): a local attr gives the same R field name
                return Matcher.quoteReplacement("<attr name=\"android_" + m.group(2) + "\" format=\"" + ANY_FORMAT + "\"" + m.group(4) + ">");
            });
            Files.writeString(f, t);
        }
        // Written into values/ even when the library had no values directory.
        if (!ids.isEmpty()) // ids made with @+id in one file and used in another
            Files.writeString(dir.resolve("values/zz_aarprep_ids.xml"), "<resources>\n"
                    + ids.stream().map(i -> "<item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
    }

    /**
     * Each R.txt line reads "<java type> <resource type> <name> <value>", for example "int string
     * app_name 0x7f0b0001". Library symbols are looked up by "string app_name", so each field gets
     * the id that aapt gave the same type and name.
     */
    static void writeLibraryRs(Path appRtxt, Map<String, List<String>> libs, Path gen, String appPkg) throws IOException {
        Map<String, String> ids = new HashMap<>(); // "type name" -> value
        for (String l : Files.readAllLines(appRtxt)) {
            // The limit of 4 keeps an array value such as "{ 0x7f010001, 0x7f010002 }" in one
            // field; a line with fewer than four fields throws.
            String[] f = l.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, List<String>> lib : libs.entrySet()) {
            // aapt has already written the R.java for the app's own package into gen.
            if (lib.getKey().equals(appPkg)) continue;
            Map<String, Map<String, String>> types = new TreeMap<>(); // type -> field -> declaration
            for (String l : lib.getValue()) {
                String[] f = l.split(" ", 4);
                boolean array = f[0].equals("int[]");
                // A symbol missing from the app's R.txt gets 0, or an empty array for an int[]
                // field.
                String v = ids.getOrDefault(f[1] + " " + f[2], array ? "{ }" : "0");
                // The TreeMaps sort classes and fields by name; a repeated name keeps the last
                // line.
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], "public static final " + f[0] + " " + f[2] + " = " + v + ";");
            }
            StringBuilder sb = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            types.forEach((type, fields) -> {
                sb.append("  public static final class ").append(type).append(" {\n");
                fields.values().forEach(d -> sb.append("    ").append(d).append('\n'));
                sb.append("  }\n");
            });
            Path f = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n"));
        }
    }

    static Set<String> frameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher(read(p.getInputStream()));
        while (m.find()) attrs.add(m.group(1));
        // An empty list also counts as failure; otherwise writeRes would rename every android:
        // attribute.
        if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("cannot read " + FRAMEWORK);
        return attrs;
    }

    static String appPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // An empty package matches no library, so writeLibraryRs then skips none.
        return m.find() ? m.group(1) : "";
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        // Not closed here; the stream underneath belongs to the caller's ZipFile, which closes it.
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Every jar has its own manifest and may have a module-info; these are kept out of the
            // shared classes directory.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            // Copying from z reads only up to the end of the current entry.
            copy(z, dest.resolve(n));
        }
    }

    static void copy(InputStream in, Path f) throws IOException {
        Files.createDirectories(f.getParent());
        Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                try (InputStream in = Files.newInputStream(p)) { copy(in, to.resolve(from.relativize(p).toString())); }
        }
    }

    static String read(InputStream in) throws IOException { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }

    /**
     * Directories count as well, and removing a file changes its directory's time, so a deletion
     * under an input also makes the tool run again.
     */
    static long newest(List<Path> roots) throws IOException {
        long t = 0;
        for (Path r : roots) {
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(p).toMillis());
            }
        }
        return t;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // In reverse order a child path sorts before its parent, because a parent is a prefix
            // of its children, so each directory is empty when it is deleted.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
