#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources), for a build without Android's Gradle plugin.

1. Copies src/main/java and stubs/src into target/app-src, less the files build-exclude.txt names.
2. Unpacks the AARs that Maven copied to target/aar/{main,test}; their classes.jar (and libs/*.jar)
   go into target/classes (test-only ones into target/test-classes).
3. Runs Debian's aapt on the manifest, src/main/res and the AARs' res: it makes com.eldevex.android.R,
   R.txt and the resource apk that Robolectric reads; each AAR gets an R class in its own package with
   the values of the app's R.txt.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
SRC = os.path.join(TARGET, "app-src")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def excluded_patterns():
    with open(os.path.join(ROOT, "build-exclude.txt")) as f:
        lines = (line.split("#", 1)[0].strip() for line in f)
        return [line for line in lines if line]


def copy_sources():
    patterns = excluded_patterns()
    for base in ("src/main/java", "stubs/src"):
        top = os.path.join(ROOT, base)
        for folder, _, files in os.walk(top):
            for name in files:
                path = os.path.relpath(os.path.join(folder, name), top)
                if any(fnmatch.fnmatch(path, p) for p in patterns):
                    continue
                os.makedirs(os.path.join(SRC, os.path.dirname(path)), exist_ok=True)
                shutil.copy2(os.path.join(top, path), os.path.join(SRC, path))


def unpack_aars():
    """Returns the unpacked folders of the runtime AARs."""
    unpacked = os.path.join(TARGET, "aar", "unpacked")
    main = set(os.listdir(os.path.join(TARGET, "aar", "main"))) if os.path.isdir(os.path.join(TARGET, "aar", "main")) else set()
    test_dir = os.path.join(TARGET, "aar", "test")
    test_only = set(os.listdir(test_dir)) - main if os.path.isdir(test_dir) else set()
    folders = []
    for scope, names, classes in (("main", main, "classes"), ("test", test_only, "test-classes")):
        for name in sorted(names):
            out = os.path.join(unpacked, name[:-4])
            with zipfile.ZipFile(os.path.join(TARGET, "aar", scope, name)) as aar:
                aar.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(TARGET, classes))
            if scope == "main":
                folders.append(out)
    return folders


FIXES = [  # aapt v1 reads some resources written for aapt2 only in their older spelling
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>'), r'<attr name="\1"/>'),
]


def fix_resources(res):
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = original = f.read()
            for pattern, repl in FIXES:
                text = pattern.sub(repl, text)
            if os.path.basename(folder).startswith("layout"):
                text = re.sub(r'"@id/', '"@+id/', text)
            if text != original:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)


def manifest_package(folder):
    with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
        found = re.search(r'package="([^"]+)"', f.read())
    return found.group(1) if found else None


def run_aapt(aars):
    gen = os.path.join(TARGET, "aapt")
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
               "-S", os.path.join(ROOT, "src/main/res")]
    for aar in aars:
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_resources(res)
            command += ["-S", res]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        command += ["-A", os.path.join(ROOT, "src/main/assets")]
    command += ["-I", FRAMEWORK, "-J", SRC, "--output-text-symbols", gen,
                "-F", os.path.join(TARGET, "app.ap_")]
    subprocess.run(command, check=True)
    return os.path.join(gen, "R.txt")


def write_library_r(aars, r_txt):
    values = {}
    with open(r_txt) as f:
        for line in f:
            kind, type_, name, value = line.rstrip("\n").split(" ", 3)
            values[(type_, name)] = (kind, value)
    app = manifest_package(os.path.join(ROOT, "src/main"))
    done = {app}
    for aar in aars:
        package, symbols = manifest_package(aar), os.path.join(aar, "R.txt")
        if not package or package in done or not os.path.exists(symbols):
            continue
        done.add(package)
        types = {}
        with open(symbols) as f:
            for line in f:
                parts = line.split(" ", 3)
                if len(parts) == 4 and (parts[1], parts[2]) in values:
                    types.setdefault(parts[1], []).append(parts[2])
        out = os.path.join(SRC, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for type_, names in sorted(types.items()):
                f.write(f"  public static final class {type_} {{\n")
                for name in names:
                    kind, value = values[(type_, name)]
                    f.write(f"    public static {kind} {name} = {value};\n")
                f.write("  }\n")
            f.write("}\n")


def write_test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.join(ROOT, 'src/main/AndroidManifest.xml')}\n")
        f.write(f"android_resource_apk={os.path.join(TARGET, 'app.ap_')}\n")
        f.write("android_custom_package=com.eldevex.android\n")


if __name__ == "__main__":
    copy_sources()
    aars = unpack_aars()
    write_library_r(aars, run_aapt(aars))
    write_test_config()
