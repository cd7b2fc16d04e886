"""Build step that Maven runs before compiling (see pom.xml).

Puts the classes of the AARs that dependency:copy-dependencies left in target/aar into
target/classes, and compiles src/main/res with the AARs' res through Debian's aapt into
target/resources.ap_ (what Robolectric loads), with the libraries' R classes. The checked-in
R.java stays the app's R: a values/public.xml made from it pins every resource that exists to
the id that R.java gives it.
"""
import glob, io, os, re, shutil, subprocess, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
CLASSES, RES, GEN = T + '/classes', T + '/res', T + '/generated-r'
APP_R = ROOT + '/src/main/java/com/qualeren/screenbrightness/R.java'
MANIFEST = ROOT + '/src/main/AndroidManifest.xml'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

# target/classes starts afresh: Hilt makes no component again for a root that a class there
# records as processed.
for d in (CLASSES, RES, GEN, T + '/aar/x'):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(CLASSES)
os.makedirs(GEN)

# AARs: classes (kotlin_module files kept) on the class path, manifest package and res for aapt.
packages, res_dirs = [], []
for aar in sorted(glob.glob(T + '/aar/*.aar')):
    out = T + '/aar/x/' + os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
        for jar in [n for n in z.namelist() if n == 'classes.jar' or re.match(r'libs/.*\.jar$', n)]:
            with zipfile.ZipFile(io.BytesIO(z.read(jar))) as j:
                j.extractall(CLASSES, [n for n in j.namelist() if not re.match(r'META-INF/.*\.(SF|RSA|DSA|MF)$', n)])
    packages.append(re.search(r'package="([^"]+)"', open(out + '/AndroidManifest.xml').read()).group(1))
    if os.path.isdir(out + '/res'):
        for values in glob.glob(out + '/res/values*/*.xml'):
            text = open(values, encoding='utf-8').read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            if fixed != text:
                open(values, 'w', encoding='utf-8').write(fixed)
        res_dirs += ['-S', out + '/res']

# The app's res; aapt 1 has no navigation type, so the graph is staged as a transition.
shutil.copytree(ROOT + '/src/main/res', RES)
if os.path.isdir(RES + '/navigation'):
    os.rename(RES + '/navigation', RES + '/transition')
for path in glob.glob(RES + '/**/*.xml', recursive=True):
    text = open(path, encoding='utf-8').read()
    if '@navigation/' in text:
        open(path, 'w', encoding='utf-8').write(text.replace('@navigation/', '@transition/'))

defined = {}  # (type, R field name): resource name, for every resource the app defines
for folder in os.listdir(RES):
    kind = folder.split('-')[0]
    for f in os.listdir(os.path.join(RES, folder)):
        if kind != 'values':
            defined[(kind, f.split('.')[0])] = f.split('.')[0]
            continue
        for item in ET.parse(os.path.join(RES, folder, f)).getroot():
            kind_of = item.get('type', item.tag) if item.tag == 'item' else item.tag
            defined[(kind_of, item.get('name').replace('.', '_'))] = item.get('name')

publics, ids, kind = [], [], None
for line in open(APP_R, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (0x[0-9a-f]+);', line)
    if not m:
        continue
    field, value = m.groups()
    staged = 'transition' if kind == 'navigation' else kind
    if kind == 'id':
        ids.append('<item type="id" name="%s"/>' % field)
        defined[(kind, field)] = field
    if (staged, field) in defined:
        publics.append('<public type="%s" name="%s" id="%s"/>' % (staged, defined[(staged, field)], value))
with open(RES + '/values/public.xml', 'w') as out:
    out.write('<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(ids), '\n'.join(publics)))

# aapt 1 knows the API 29 framework, where foregroundServiceType has no specialUse: it gets a copy
# without it (Robolectric reads the manifest itself).
with open(T + '/AndroidManifest.xml', 'w') as out:
    out.write(re.sub(r'\s*android:foregroundServiceType="\w+"', '', open(MANIFEST).read()))
subprocess.run(['aapt', 'package', '-f', '--auto-add-overlay', '-M', T + '/AndroidManifest.xml', '-I', FRAMEWORK, '-m',
                '--extra-packages', ':'.join(packages), '-S', RES] + res_dirs +
               ['-J', GEN, '-F', T + '/resources.ap_'], check=True)

# The libraries' R classes; the app's R is the checked-in one.
os.remove(GEN + '/com/qualeren/screenbrightness/R.java')
subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', CLASSES] +
               glob.glob(GEN + '/**/R.java', recursive=True), check=True)

os.makedirs(CLASSES + '/com/android/tools', exist_ok=True)
with open(CLASSES + '/com/android/tools/test_config.properties', 'w') as out:
    out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
              % (MANIFEST, T + '/resources.ap_', 'com.qualeren.screenbrightness'))
