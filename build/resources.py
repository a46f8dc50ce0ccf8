#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path,
compiles all resources with aapt v1 into target/resources.ap_ and writes the R classes:
the app's and one per library package, holding only the symbols of that library's R.txt."""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
X, GEN, ASSETS = f"{T}/aar", f"{T}/generated-sources/r", f"{T}/assets"
TEST_AARS = ("monitor-", "espresso-")
for d in (X, GEN, ASSETS):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)


def unjar(data_path, out):
    with zipfile.ZipFile(data_path) as z:
        for n in z.namelist():
            if n.endswith("/") or n.startswith("META-INF/versions") or n.endswith("module-info.class"):
                continue
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(z.read(n))


res_dirs, symbols = [], {}
for aar in sorted(glob.glob(f"{T}/aars/*.aar")):
    name = os.path.basename(aar)[:-4]
    d = f"{X}/{name}"
    zipfile.ZipFile(aar).extractall(d)
    out = f"{T}/test-classes" if name.startswith(TEST_AARS) else f"{T}/classes"
    for jar in [f"{d}/classes.jar"] + glob.glob(f"{d}/libs/*.jar"):
        if os.path.exists(jar):
            unjar(jar, out)
    if os.path.isdir(f"{d}/assets"):
        shutil.copytree(f"{d}/assets", ASSETS, dirs_exist_ok=True)
    if os.path.isdir(f"{d}/res") and os.listdir(f"{d}/res"):
        res_dirs.append(f"{d}/res")
        for xml in glob.glob(f"{d}/res/*/*.xml"):
            text = open(xml, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?', r"<attr \1", new)
            if not os.path.basename(os.path.dirname(xml)).startswith("values"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(xml, "w", encoding="utf-8").write(new)
    if os.path.exists(f"{d}/R.txt"):
        pkg = re.search(r'package="([^"]+)"', open(f"{d}/AndroidManifest.xml").read()).group(1)
        for line in open(f"{d}/R.txt"):
            parts = line.split()
            if len(parts) >= 3:
                symbols.setdefault(pkg, set()).add((parts[1], parts[2]))

if os.path.isdir("src/main/assets"):
    shutil.copytree("src/main/assets", ASSETS, dirs_exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", GEN, "-M", "src/main/AndroidManifest.xml",
       "-S", "src/main/res"]
for r in res_dirs:
    cmd += ["-S", r]
cmd += ["-A", ASSETS, "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", f"{T}/resources.ap_"]
subprocess.run(cmd, check=True)

app_r = f"{GEN}/com/drasania/app/R.java"
src = open(app_r).read()
src = re.sub(r"/\*.*?\*/", "", src, flags=re.S)
src = re.sub(r"^\s*@Deprecated\s*$", "", src, flags=re.M)
open(app_r, "w").write(src)
fields = {}  # type -> [(name, declaration)]
for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", src, flags=re.S):
    for m in re.finditer(r"public static final int(\[\])? (\w+)\s*=\s*(\{.*?\}|[^;]+);", body, flags=re.S):
        fields.setdefault(cls, []).append((m.group(2), m.group(0)))
for pkg, syms in symbols.items():
    if pkg == "com.drasania.app":
        continue
    out = [f"package {pkg};\n\npublic final class R {{"]
    for cls, decls in fields.items():
        kept = [d for n, d in decls if (cls, n) in syms]
        if kept:
            out.append(f"    public static final class {cls} {{")
            out += ["        " + d for d in kept]
            out.append("    }")
    out.append("}\n")
    path = f"{GEN}/{pkg.replace('.', '/')}/R.java"
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out))
