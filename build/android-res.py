#!/usr/bin/env python3
"""Build step for plain Maven: unpacks the AAR dependencies and links all resources with aapt.

Maven copies the AARs into target/aars (runtime) and target/aars-test (everything the tests see).
This script puts each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
target/test-classes), links the app's and the libraries' res with Debian's aapt into R classes and
a resource package, and writes the test_config.properties that Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

root, framework = sys.argv[1], sys.argv[2]
target = os.path.join(root, "target")
main_aars = {os.path.basename(p): p for p in glob.glob(f"{target}/aars/*.aar")}
test_aars = {os.path.basename(p): p for p in glob.glob(f"{target}/aars-test/*.aar")}
res_root = os.path.join(target, "aar-res")
shutil.rmtree(res_root, ignore_errors=True)


def unpack_classes(zf, dest):
    os.makedirs(dest, exist_ok=True)
    for name in zf.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zf.open(name) as jar, zipfile.ZipFile(jar) as inner:
                for member in inner.namelist():
                    if not member.startswith("META-INF/") or member.startswith("META-INF/services/"):
                        inner.extract(member, dest)


def fix_res(text):
    """Rewrites what Debian's aapt (API 29) does not take in newer library resources."""
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr ([^>]*name="android:[^>]*)>',
                  lambda m: "<attr " + re.sub(r'\s*format="[^"]*"', "", m.group(1)) + ">", text)
    return re.sub(r'"@id/', '"@+id/', text)


packages = []
for name, path in sorted({**test_aars, **main_aars}.items()):
    dest = os.path.join(target, "classes" if name in main_aars else "test-classes")
    with zipfile.ZipFile(path) as zf:
        unpack_classes(zf, dest)
        manifest = zf.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in zf.namelist() if n.startswith("res/") and not n.endswith("/")]
        if name not in main_aars or not res:
            continue
        lib = os.path.join(res_root, name[:-4])
        for member in res:
            out = os.path.join(lib, member)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = zf.read(member)
            if member.endswith(".xml"):
                data = fix_res(data.decode("utf-8")).encode("utf-8")
            with open(out, "wb") as f:
                f.write(data)
        packages.append(package)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", framework,
       "-S", os.path.join(root, "src/main/res")]
for lib in sorted(glob.glob(f"{res_root}/*/res")):
    cmd += ["-S", lib]
cmd += ["-A", os.path.join(root, "src/main/assets"), "-J", gen, "-F", apk,
        "--extra-packages", ":".join(sorted(set(packages)))]
result = subprocess.run(cmd, capture_output=True, text=True)
if result.returncode != 0:
    sys.stderr.write(result.stdout + result.stderr)
    sys.exit("aapt failed")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n")
    f.write(f"android_resource_apk={apk}\n")
    f.write(f"android_merged_assets={root}/src/main/assets\n")
