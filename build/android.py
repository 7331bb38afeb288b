#!/usr/bin/env python3
"""Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).

1. Unpacks each AAR that copy-dependencies put in target/aars and merges its classes.jar and libs/*.jar
   into target/classes (Maven puts no AAR on a class path). Each apklib there (Java source + res) gets its src
   into target/apklib-src, a source root, and its res in as a library's.
2. Writes src/main/res/values/public.xml: every name that the project's resources define and that the first
   commit's R classes give an id keeps that id.
3. Runs Debian's aapt once: R for the manifest package and the packages whose R the code imports, and
   target/resources.ap_ for Robolectric.
4. Gives each AAR package an R with only its own names, with the final ids.
5. Writes Robolectric's test_config.properties.
6. Builds the backend stand-in's English language package (stubs/backend/skin/en) into target/skin/en.apk.
Usage: android.py <basedir> <build folder> <android-all jar>
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1])
TARGET = os.path.abspath(sys.argv[2])
ANDROID_ALL = sys.argv[3]
RES = os.path.join(BASE, 'src/main/res')
ASSETS = os.path.join(BASE, 'src/main/assets')
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
SKIN_EN = os.path.join(BASE, 'stubs/backend/skin/en')
GEN = os.path.join(TARGET, 'generated-sources/aapt')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages whose R the code imports: each gets the full R of the app's resource table.
APP_PACKAGES = ['com.quanevan.tyty.inst', 'com.quanevan.tyty.common', 'com.sylanix.library',
                'com.quanevan.service', 'com.quanevan.common', 'com.easemob.chatui',
                'com.aliyun.vodplayerview.widget', 'com.quanevan.course', 'com.quanevan.brushes']
# R classes of the first commit whose ids the generated R keeps (first one wins on a clash).
FIRST_R = ['com/example/lsresource', 'quanevan/com/lsrecourcebase', 'com/quanevan/lsmoderesource',
           'com/quanevan/lsmoderesourcebase']
# Framework attrs newer than Debian's framework-res.apk (API 29) that AARs name.
SHIM_ATTRS = ['lStar']


def run(cmd):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, universal_newlines=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout)
        raise SystemExit('failed: ' + ' '.join(cmd[:3]))
    return p.stdout


def unpack_aars():
    libs = []
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        out = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for values in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
                fix_values(values)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF')])
            open(stamp, 'w').close()
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        libs.append((out, package))
    return libs


def unpack_apklibs():
    """An apklib holds Java source and res: its src goes to target/apklib-src (a source root), its res becomes
    one more library (-S after the app's res) with an R.txt of its own names for its R."""
    libs = []
    for apklib in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.apklib'))):
        out = os.path.join(TARGET, 'apklib', os.path.basename(apklib)[:-7])
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(apklib):
            with zipfile.ZipFile(apklib) as z:
                z.extractall(out)
                for name in z.namelist():
                    if name.startswith('src/') and name.endswith('.java'):
                        target = os.path.join(TARGET, 'apklib-src', name[4:])
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(z.read(name))
            for values in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
                fix_values(values)
            os.makedirs(os.path.join(out, 'gen'), exist_ok=True)
            run(['aapt', 'package', '-f', '-m', '-M', os.path.join(out, 'AndroidManifest.xml'), '-S', os.path.join(out, 'res'),
                 '-I', FRAMEWORK, '-J', os.path.join(out, 'gen'), '--output-text-symbols', out])
            open(stamp, 'w').close()
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        libs.append((out, package))
    return libs


def fix_values(path):
    """Debian's aapt rejects <id name=".."/> and formats on android: attrs."""
    text = open(path, encoding='utf-8').read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
    fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
    if fixed != text:
        open(path, 'w', encoding='utf-8').write(fixed)


def shim_apk():
    """A tiny package named "android" holding the newer framework attrs with their real ids."""
    shim = os.path.join(TARGET, 'shim')
    os.makedirs(os.path.join(shim, 'res/values'), exist_ok=True)
    consts = run(['javap', '-constants', '-cp', ANDROID_ALL, 'android.R$attr'])
    ids = dict(re.findall(r'int (\w+) = (\d+);', consts))
    with open(os.path.join(shim, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(shim, 'res/values/attrs.xml'), 'w') as f:
        f.write('<resources>\n')
        for name in SHIM_ATTRS:
            f.write('  <attr name="%s" format="float|string|integer"/>\n' % name)
            f.write('  <public type="attr" name="%s" id="0x%08x"/>\n' % (name, int(ids[name])))
        f.write('</resources>\n')
    apk = os.path.join(shim, 'shim.apk')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(shim, 'AndroidManifest.xml'),
         '-S', os.path.join(shim, 'res'), '-I', FRAMEWORK, '-F', apk])
    return apk


def first_commit_ids():
    ids = {}
    for folder in FIRST_R:
        inner = None
        for line in open(os.path.join(BASE, 'src/main/java', folder, 'R.java'), encoding='utf-8'):
            m = re.search(r'class (\w+)\s*\{', line)
            if m and m.group(1) != 'R':
                inner = m.group(1)
            m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', line)
            if m and inner not in ('attr', 'styleable'):
                ids.setdefault((inner, m.group(1)), int(m.group(2), 0))
    return ids


def defined_names():
    names = set()
    for path in glob.glob(os.path.join(RES, '*', '*')):
        folder = os.path.basename(os.path.dirname(path)).split('-')[0]
        name = os.path.basename(path).split('.')[0]
        if folder != 'values':
            names.add((folder, name))
            if path.endswith('.xml'):
                for idname in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                    names.add(('id', idname))
        elif not path.endswith('public.xml'):
            text = open(path, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|bool|integer|plurals)\s+name="([^"]+)"', text):
                names.add(({'string-array': 'array', 'integer-array': 'array'}.get(tag, tag), name))
            for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                names.add((typ, name))
            for typ, name in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                names.add((name, typ))
    return names


def write_public():
    ids = first_commit_ids()
    pinned = sorted((typ, name, ids[(typ, name)]) for (typ, name) in defined_names() if (typ, name) in ids)
    used = set()
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- Written by build/android.py: names that the first commit\'s R classes give an id keep it. -->',
             '<resources>']
    for typ, name, value in sorted(pinned, key=lambda p: p[2]):
        if value not in used:
            used.add(value)
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, value))
    lines.append('</resources>\n')
    text = '\n'.join(lines)
    path = os.path.join(RES, 'values', 'public.xml')
    if not os.path.exists(path) or open(path, encoding='utf-8').read() != text:
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w', encoding='utf-8').write(text)


def aapt(libs, shim):
    os.makedirs(GEN, exist_ok=True)
    symbols = os.path.join(TARGET, 'aapt-symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST, '-S', RES]
    for out, package in libs:
        # The support library's res repeats androidx's with other attr formats: androidx's stand.
        if os.path.isdir(os.path.join(out, 'res')) and not package.startswith(('android.support.', 'android.arch.')):
            cmd += ['-S', os.path.join(out, 'res')]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-I', FRAMEWORK, '-I', shim, '-J', GEN, '--output-text-symbols', symbols,
            '-F', os.path.join(TARGET, 'resources.ap_'), '--extra-packages', ':'.join(APP_PACKAGES)]
    run(cmd)
    return os.path.join(symbols, 'R.txt')


def library_r(libs, symbols):
    final = {}
    for line in open(symbols):
        parts = line.split(' ', 3)
        final[(parts[1], parts[2])] = line
    wanted = {}
    for out, package in libs:
        rtxt = os.path.join(out, 'R.txt')
        if package in APP_PACKAGES or not os.path.exists(rtxt):
            continue
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                wanted.setdefault(package, set()).add((parts[1], parts[2]))
    for package, names in wanted.items():
        folder = os.path.join(GEN, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        body = ['package %s;' % package, '', 'public final class R {']
        for typ in sorted({t for t, _ in names}):
            body.append('    public static final class %s {' % typ)
            for t, name in sorted(names):
                if t == typ:
                    jtype, _, _, value = final[(t, name)].rstrip('\n').split(' ', 3)
                    jtype = 'int[]' if jtype == 'int[]' else 'int'
                    body.append('        public static final %s %s = %s;' % (jtype, name, value))
            body.append('    }')
        body.append('}\n')
        open(os.path.join(folder, 'R.java'), 'w').write('\n'.join(body))


def test_config():
    folder = os.path.join(TARGET, 'test-classes/com/android/tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=com.quanevan.inst.kids\n')


def skin_package():
    """A resource package of its own (string names and English values), as the skin library loads one."""
    os.makedirs(os.path.join(TARGET, 'skin'), exist_ok=True)
    run(['aapt', 'package', '-f', '-M', os.path.join(SKIN_EN, 'AndroidManifest.xml'), '-S', os.path.join(SKIN_EN, 'res'),
         '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'skin', 'en.apk')])


if __name__ == '__main__':
    libraries = unpack_aars() + unpack_apklibs()
    write_public()
    library_r(libraries, aapt(libraries, shim_apk()))
    test_config()
    skin_package()
