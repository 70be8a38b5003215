#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (pom.xml), from the project's root.

1. Unzips the classes of the AARs that Maven copied to target/aar/{main,test} into
   target/classes and target/test-classes.
2. Rewrites the res/ of the AARs for Debian's aapt 1 (API 29), runs one `aapt package` over
   src/main/res and them, giving target/resources.ap_ (what Robolectric loads) and R.txt.
3. Writes R.java: one for each AAR's package with the entries of its R.txt, and one for each R
   package that the app's sources name, with the entries the sources use; all with the merged ids.
   The app's R packages keep their own short names apart: a field R.<type>.<name> of package p.q
   is the resource p_q__<name> where one exists, else the resource <name>.
4. Copies src/main/java and stubs/libs into target/generated-sources/app, leaving out the files
   of build/excluded.txt (the one list of first-commit files that are not built yet).
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.rendavel.app'
SOURCES = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs/libs')]
OUT_SOURCES = os.path.join(T, 'generated-sources/app')
# Pre-AndroidX support/arch AARs: classes only, their res clash with AndroidX's.
CLASSES_ONLY = ('com.android.support.', 'android.arch.')


# What the Android build's Jetifier does to libraries still written against the support library:
# arouter-api then hands route arguments to androidx fragments.
JETIFY = {'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
          'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
          'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
          'android/support/annotation/': 'androidx/annotation/'}


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool."""
    count = int.from_bytes(data[8:10], 'big')
    out, i, k = bytearray(data[:10]), 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4,
             19: 2, 20: 2}
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + n].decode('utf-8', 'surrogatepass')
            for old, new in JETIFY.items():
                text = re.sub(re.escape(old) + (r'(?=[;$<]|$)' if not old.endswith('/') else ''), new, text)
            b = text.encode('utf-8', 'surrogatepass')
            out += bytes([1]) + len(b).to_bytes(2, 'big') + b
            i += 3 + n
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def unzip_classes(aar, dest):
    stamp = os.path.join(T, 'aar-stamps', os.path.basename(aar))
    if os.path.exists(stamp):
        return
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                with z.open(n) as j, zipfile.ZipFile(j) as jar:
                    for m in jar.namelist():
                        if not m.endswith('/') and (not m.startswith('META-INF/') or m.endswith('.kotlin_module')):
                            jar.extract(m, dest)
                            if 'arouter-api' in aar and m.endswith('.class'):
                                path = os.path.join(dest, m)
                                data = open(path, 'rb').read()
                                open(path, 'wb').write(jetify(data))
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, 'w').close()


def framework_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)', out))


MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def rewrite_res(src, dest, fw, macros):
    """Copies one AAR's res/ to dest in a form aapt 1 reads."""
    known_attr = lambda m: ('attr/' + m.group(2)) in fw
    for d in sorted(os.listdir(src)):
        q = re.search(r'-v(\d+)', d)
        if q and int(q.group(1)) > 29:
            continue  # resources for newer APIs than framework-res (API 29)
        for f in os.listdir(os.path.join(src, d)):
            p = os.path.join(src, d, f)
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(p, os.path.join(dest, d, f))
                continue
            x = open(p, encoding='utf-8').read()
            x = MACRO.sub('', x)
            x = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], x)
            x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
            # android: attributes newer than API 29, as XML attributes, style items, styleable entries
            x = re.sub(r'\s(android):([A-Za-z0-9_]+)="[^"]*"',
                       lambda m: m.group(0) if known_attr(m) or m.group(2) in ('id',) else '', x)
            x = re.sub(r'<item name="(android):([A-Za-z0-9_]+)"[^>]*>.*?</item>',
                       lambda m: m.group(0) if known_attr(m) else '', x, flags=re.S)
            x = re.sub(r'<item name="(android):([A-Za-z0-9_]+)"[^>]*/>',
                       lambda m: m.group(0) if known_attr(m) else '', x)
            x = re.sub(r'<attr\b[^>]*\bname="(android):([A-Za-z0-9_]+)"[^>]*/>',
                       lambda m: ('<attr name="android:%s"/>' % m.group(2)) if known_attr(m) else '', x)
            x = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2%</item>', x)
            # @android:type/name that framework-res lacks (newer APIs)
            x = re.sub(r'\s[A-Za-z:]+="@android:([a-z]+/[A-Za-z0-9_.]+)"',
                       lambda m: m.group(0) if m.group(1) in fw else '', x)
            x = re.sub(r'<item name="[^"]+"[^>]*>\s*[@?]android:(attr/)?([a-z]+/)?[A-Za-z0-9_.]+\s*</item>',
                       lambda m: keep_framework_ref(m.group(0), fw), x)
            open(os.path.join(dest, d, f), 'w', encoding='utf-8').write(x)


def keep_framework_ref(item, fw):
    ref = re.search(r'([@?])android:([a-z]+/)?([A-Za-z0-9_.]+)\s*</item>', item)
    kind = ref.group(2) or ('attr/' if ref.group(1) == '?' else '')
    return item if (kind + ref.group(3)) in fw else ''


def aar_manifest_package(z):
    m = z.read('AndroidManifest.xml').decode('utf-8')
    return re.search(r'package="([^"]+)"', m).group(1)


def prepare_resources():
    fw = framework_names()
    res_out = os.path.join(T, 'aar-res')
    shutil.rmtree(res_out, ignore_errors=True)
    aars = sorted(os.listdir(os.path.join(T, 'aar/main')))
    libs = []  # (package, R.txt text, res dir)
    macros = {}
    extracted = []
    for a in aars:
        with zipfile.ZipFile(os.path.join(T, 'aar/main', a)) as z:
            names = z.namelist()
            rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            pkg = aar_manifest_package(z)
            has_res = any(n.startswith('res/') and not n.endswith('/') for n in names)
            if a.startswith(CLASSES_ONLY):
                continue
            raw = None
            if has_res:
                raw = os.path.join(T, 'aar-raw', a)
                if not os.path.isdir(raw):
                    z.extractall(raw, [n for n in names if n.startswith('res/')])
                for root, _, fs in os.walk(os.path.join(raw, 'res')):
                    for f in fs:
                        if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                            for m in MACRO.finditer(open(os.path.join(root, f), encoding='utf-8').read()):
                                macros[m.group(1)] = m.group(2).strip()
            extracted.append((a, pkg, rtxt, raw))
    for a, pkg, rtxt, raw in extracted:
        dest = None
        if raw:
            dest = os.path.join(res_out, a)
            rewrite_res(os.path.join(raw, 'res'), dest, fw, macros)
        libs.append((pkg, rtxt, dest))
    # ids that library res name as @id/x without declaring them
    text = ''.join(open(os.path.join(r, f), encoding='utf-8').read()
                   for _, _, d in libs if d for r, _, fs in os.walk(d) for f in fs if f.endswith('.xml'))
    ids = sorted(set(re.findall(r'@id/([A-Za-z0-9_]+)', text)))
    extra = os.path.join(T, 'res-extra/values')
    os.makedirs(extra, exist_ok=True)
    with open(os.path.join(extra, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('  <item type="id" name="%s"/>\n' % i for i in ids) + '</resources>\n')
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-F', os.path.join(T, 'resources.ap_'), '-J', os.path.join(T, 'aapt-r'),
           '--output-text-symbols', T, '-S', os.path.join(ROOT, 'src/main/res')]
    for _, _, d in libs:
        if d:
            cmd += ['-S', d]
    cmd += ['-S', os.path.dirname(extra)]
    os.makedirs(os.path.join(T, 'aapt-r'), exist_ok=True)
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr)
        sys.exit('aapt package failed')
    return libs


def parse_rtxt(text):
    """{(type, name): value-text} in order, styleable children included."""
    out = {}
    for line in text.splitlines():
        p = line.split(' ', 3)
        if len(p) == 4:
            out[(p[1], p[2])] = (p[0], p[3])
    return out


def write_r(pkg, entries, merged, lib=False):
    by_type = {}
    for (typ, name) in entries:
        local = (typ, pkg.replace('.', '_') + '__' + name)
        if not lib and local in merged:
            by_type.setdefault(typ, []).append((name,) + merged[local])
        elif (typ, name) in merged:
            by_type.setdefault(typ, []).append((name,) + merged[(typ, name)])
        elif lib:
            # dropped for aapt 1 (newer APIs): android:x in a styleable reads the app's x
            alias = ('styleable', name.replace('_android_', '_'))
            value = merged[alias] if alias in merged else (('int[]', '{}') if typ == 'styleable' and
                                                           '_' not in name else ('int', '0'))
            by_type.setdefault(typ, []).append((name,) + value)
    d = os.path.join(OUT_SOURCES, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for typ in sorted(by_type):
            f.write('  public static final class %s {\n' % typ)
            for name, jtype, value in by_type[typ]:
                if jtype == 'int[]':
                    value = '{ %s }' % value.strip('{} ').strip()
                    value = value.replace('{  }', '{}')
                f.write('    public static final %s %s = %s;\n' % (jtype, name, value))
            f.write('  }\n')
        f.write('}\n')


def source_files():
    excluded = set()
    for line in open(os.path.join(ROOT, 'build/excluded.txt'), encoding='utf-8'):
        line = line.strip()
        if line and not line.startswith('#'):
            excluded.add(line.split(': ', 1)[0])
    for base in SOURCES:
        for root, _, fs in os.walk(base):
            for f in fs:
                p = os.path.join(root, f)
                rel = os.path.relpath(p, ROOT)
                if rel not in excluded and f.endswith(('.kt', '.java')):
                    yield p, os.path.relpath(p, base)


def main():
    for scope, dest in (('main', 'classes'), ('test', 'test-classes')):
        main_names = set(os.listdir(os.path.join(T, 'aar/main')))
        for a in sorted(os.listdir(os.path.join(T, 'aar', scope))):
            if scope == 'main' or a not in main_names:
                unzip_classes(os.path.join(T, 'aar', scope, a), os.path.join(T, dest))
    shutil.rmtree(OUT_SOURCES, ignore_errors=True)
    sources = []
    for p, rel in source_files():
        os.makedirs(os.path.dirname(os.path.join(OUT_SOURCES, rel)), exist_ok=True)
        shutil.copy(p, os.path.join(OUT_SOURCES, rel))
        sources.append(open(p, encoding='utf-8').read())
    for root, _, fs in os.walk(os.path.join(ROOT, 'src/test/java')):
        sources += [open(os.path.join(root, f), encoding='utf-8').read() for f in fs]
    libs = prepare_resources()
    merged = parse_rtxt(open(os.path.join(T, 'R.txt')).read())
    children = sorted(n for (t, n), v in merged.items() if t == 'styleable' and v[0] == 'int')
    styleable_children = {n: [c for c in children if c.startswith(n + '_')]
                          for (t, n), v in merged.items() if t == 'styleable' and v[0] == 'int[]'}
    lib_packages = {}
    for pkg, rtxt, _ in libs:
        if rtxt:
            lib_packages.setdefault(pkg, set()).update(parse_rtxt(rtxt).keys())
    # the app's R packages: those the sources import or name, and the packages of files using R bare
    app_packages = set()
    used = set()
    for text in sources:
        app_packages.update(re.findall(r'^import ([\w.]+)\.R;?\s*$', text, re.M))
        app_packages.update(re.findall(r'\b((?:[a-z]\w*\.)+)R\.(?:layout|id|string|drawable|color|dimen|style|anim|'
                                       r'raw|array|mipmap|attr|styleable|integer|bool|font|xml|plurals|menu|animator)\b',
                                       text))
        pkg = re.search(r'^package ([\w.]+)', text, re.M)
        if pkg and re.search(r'(?<![\w.])R\.\w+\.\w+', text):
            app_packages.add(pkg.group(1))
        used.update(re.findall(r'\bR\s*\.\s*(\w+)\s*\.\s*(\w+)', text))
    app_packages = {p.rstrip('.') for p in app_packages if p != 'android.'} | {APP_PACKAGE}
    app_packages -= set(lib_packages)
    for (typ, name) in list(used):
        if typ == 'styleable':
            used.update(('styleable', c) for c in styleable_children.get(name, []))
    for pkg, names in lib_packages.items():
        for (typ, name) in list(names):
            if typ == 'styleable':
                names.update(('styleable', c) for c in styleable_children.get(name, []))
        write_r(pkg, sorted(names), merged, lib=True)
    for pkg in sorted(app_packages):
        write_r(pkg, sorted(used), merged)


if __name__ == '__main__':
    main()
