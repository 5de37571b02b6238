#!/usr/bin/env python3
"""Lays out an Eclipse installation from the host bundles (host/target/plugins, from Maven Central) and the
project's bundles, writes its configuration and starts the workbench.

  eclipse.py start DIR [--keep] lays out plugins/ and configuration/ under DIR and starts the workbench on
                                DIR/workspace (a fresh one unless --keep)
  eclipse.py test DIR           the same, running the workbench tests (tests/com.soltano.udt.tests) in it
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
HOST = os.path.join(ROOT, "host", "target", "plugins")
PROJECT = ["stubs/com.soltano.dom", "stubs/com.soltano.core", "stubs/com.soltano.licencing",
           "stubs/com.soltano.ui.dialog", "stubs/com.soltano.renderer", "stubs/com.soltano.rapid", "stubs/com.soltano.library",
           "stubs/org.eclipse.jface.util.assert", "stubs/org.eclipse.ui.internal.dragcursors",
           "005_palette", "007_wsdl", "001_udt", "006_generic", "002_behavior", "003_html", "004_java",
           "008_uimlview", "tests/com.soltano.udt.tests"]
SKIP = ("animal-sniffer-annotations", "commons-logging", "xml-apis-1", "org.eclipse.osgi-")
BATIK = ("batik-", "xmlgraphics-commons")
START = {"org.eclipse.equinox.common": "@2:start", "org.apache.felix.scr": "@2:start",
         "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}
WRAP = {"wsdl4j": ("javax.wsdl", "1.6.3"), "xercesImpl": ("org.apache.xerces", "2.12.2"),
        "junit": ("org.junit", "4.13.2"), "hamcrest-core": ("org.hamcrest.core", "1.3.0")}


def manifest(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            return z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace").replace("\r", "")
        except KeyError:
            return ""


def packages(names):
    return sorted({os.path.dirname(n).replace("/", ".") for n in names
                   if n.endswith(".class") and "/" in n and not n.startswith("META-INF")})


def header(name, value):
    line, out = f"{name}: {value}", []
    while len(line.encode()) > 70:
        out.append(line[:70])
        line = " " + line[70:]
    return "\n".join(out + [line]) + "\n"


def write_bundle(target, entries, headers):
    """entries: name -> bytes; headers: ordered (name, value) pairs."""
    mf = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n" + "".join(header(k, v) for k, v in headers) + "\n"
    with zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as out:
        out.writestr("META-INF/MANIFEST.MF", mf)
        for name, data in entries.items():
            if name.upper() != "META-INF/MANIFEST.MF" and not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", name, re.I):
                out.writestr(name, data)


def read_all(jars):
    entries = {}
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if not n.endswith("/") and n not in entries:
                    entries[n] = z.read(n)
    return entries


def wrap(jar, bsn, version, plugins):
    entries = read_all([jar])
    write_bundle(os.path.join(plugins, f"{bsn}_{version}.jar"), entries, [
        ("Bundle-SymbolicName", bsn), ("Bundle-Version", version),
        ("Export-Package", ",".join(f'{p};version="{version}"' for p in packages(entries))),
        ("DynamicImport-Package", "*")])


def optional_imports(jar, plugins):
    """commons-jxpath: its servlet, beanutils and jdom imports are optional here."""
    with zipfile.ZipFile(jar) as z:
        entries = {n: z.read(n) for n in z.namelist() if not n.endswith("/")}
    mf = entries["META-INF/MANIFEST.MF"].decode().replace("\r", "").replace("\n ", "")
    lines = []
    for line in mf.splitlines():
        if line.startswith("Import-Package:"):
            parts = re.split(r",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", line[len("Import-Package:"):].strip())
            line = "Import-Package: " + ",".join(
                p + ";resolution:=optional" if re.match(r"(javax\.servlet|org\.apache\.commons\.beanutils|org\.jdom)", p)
                else p for p in parts)
        if line:
            lines.append(header(*line.split(": ", 1)).rstrip("\n"))
    entries["META-INF/MANIFEST.MF"] = ("\n".join(lines) + "\n\n").encode()
    with zipfile.ZipFile(os.path.join(plugins, os.path.basename(jar)), "w", zipfile.ZIP_DEFLATED) as out:
        for n, data in entries.items():
            out.writestr(n, data)


def layout(target):
    plugins = os.path.join(target, "plugins")
    shutil.rmtree(plugins, ignore_errors=True)
    os.makedirs(plugins)
    host = sorted(os.path.join(HOST, j) for j in os.listdir(HOST))
    framework = next(j for j in host if os.path.basename(j).startswith("org.eclipse.osgi-"))
    shutil.copy(framework, plugins)
    batik = [j for j in host if os.path.basename(j).startswith(BATIK)]
    entries = read_all(batik)
    write_bundle(os.path.join(plugins, "org.apache.batik.css_1.17.0.jar"), entries, [
        ("Bundle-SymbolicName", "org.apache.batik.css"), ("Bundle-Version", "1.17.0"),
        ("Export-Package", ",".join(f'{p};version="1.17.0"' for p in packages(entries))),
        ("Import-Package", 'org.w3c.css.sac;version="1.3.0"'), ("DynamicImport-Package", "*")])
    bundles = []
    for jar in host:
        name = os.path.basename(jar)
        if name.startswith(SKIP) or jar in batik:
            continue
        if name.startswith("xml-apis-ext"):
            entries = read_all([jar])
            write_bundle(os.path.join(plugins, "org.w3c.css.sac_1.3.0.jar"), entries, [
                ("Bundle-SymbolicName", "org.w3c.css.sac"), ("Bundle-Version", "1.3.0"),
                ("Export-Package", ",".join(f'{p};version="1.3.0"' for p in packages(entries)
                                            if p.startswith("org.w3c.css.sac")))])
        elif name.startswith("commons-jxpath"):
            optional_imports(jar, plugins)
        elif re.match(r"(.+?)-\d", name) and re.match(r"(.+?)-\d", name).group(1) in WRAP:
            wrap(jar, *WRAP[re.match(r"(.+?)-\d", name).group(1)], plugins)
        elif "Bundle-SymbolicName" in manifest(jar):
            shutil.copy(jar, plugins)
    for module in PROJECT:
        built = os.path.join(ROOT, module, "target")
        jars = [j for j in os.listdir(built) if j.endswith(".jar") and not j.endswith(("-sources.jar", "-tests.jar"))] \
            if os.path.isdir(built) else []
        for j in jars:
            shutil.copy(os.path.join(built, j), plugins)
    config = os.path.join(target, "configuration")
    shutil.rmtree(config, ignore_errors=True)
    os.makedirs(config)
    for jar in sorted(os.listdir(plugins)):
        mf = manifest(os.path.join(plugins, jar)).replace("\n ", "")
        bsn = re.search(r"^Bundle-SymbolicName:\s*([^;\s]+)", mf, re.M)
        if jar.startswith("org.eclipse.osgi-") or not bsn:
            continue
        bundles.append(f"reference:file:{os.path.join(os.path.abspath(plugins), jar)}{START.get(bsn.group(1), '')}")
    with open(os.path.join(target, "plugin_customization.ini"), "w") as f:
        f.write("org.eclipse.ui/defaultPerspectiveId=com.soltano.udt.perspective\n"
                "org.eclipse.ui.workbench/SHOW_PROGRESS_ON_STARTUP=false\n")
    with open(os.path.join(config, "config.ini"), "w") as f:
        f.write("osgi.bundles=" + ", \\\n  ".join(bundles) + "\n")
        f.write(f"osgi.bundles.defaultStartLevel=4\nosgi.framework=file:{os.path.abspath(os.path.join(plugins, os.path.basename(framework)))}\n"
                "eclipse.application=org.eclipse.ui.ide.workbench\neclipse.ignoreApp=false\nosgi.clean=true\n"
                "osgi.compatibility.bootdelegation=true\n"
                f"eclipse.pluginCustomization={os.path.abspath(os.path.join(target, 'plugin_customization.ini'))}\n")


def start(target, args, timeout=None):
    target = os.path.abspath(target)
    plugins = os.path.join(target, "plugins")
    framework = next(os.path.join(plugins, j) for j in os.listdir(plugins) if j.startswith("org.eclipse.osgi-"))
    workspace = os.path.join(target, "workspace")
    if "--keep" in args:
        args.remove("--keep")
    else:
        shutil.rmtree(workspace, ignore_errors=True)
    for stale in os.listdir(os.path.join(target, "configuration")):
        if stale.startswith("org.eclipse"):
            shutil.rmtree(os.path.join(target, "configuration", stale), ignore_errors=True)
    command = ["java", "-Xmx1g"] + [a for a in args if a.startswith("-D")] + [
        "-jar", framework, "-configuration", os.path.join(target, "configuration"),
        "-data", workspace, "-consoleLog"] + [a for a in args if not a.startswith("-D")]
    if not os.environ.get("DISPLAY"):
        command = ["xvfb-run", "-a", "-s", "-screen 0 1280x1024x24"] + command
    return subprocess.call(command, timeout=timeout)


if __name__ == "__main__":
    if len(sys.argv) < 3 or sys.argv[1] not in ("start", "test"):
        sys.exit(__doc__)
    layout(sys.argv[2])
    if sys.argv[1] == "start":
        sys.exit(start(sys.argv[2], sys.argv[3:]))
    try:
        code = start(sys.argv[2], ["-Dudt.tests=" + os.environ.get("UDT_TESTS", "true")], timeout=900)
    except subprocess.TimeoutExpired:
        code = 124
    if code:
        print(f"workbench tests: the workbench exited with {code}")
    sys.exit(code)
