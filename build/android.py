#!/usr/bin/env python3
"""Puts the AARs that Maven copied to target/aars on the class path and makes R with Debian's aapt.

Each AAR is unzipped; its classes.jar and libs/*.jar go into target/classes. aapt then packs
src/main/res with every AAR's res into target/resources.ap_ and writes one R for the app and
for each package that imports its own R. Robolectric finds the result through
com/android/tools/test_config.properties on the test class path.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = [
    'com.evterel.common', 'com.evterel.component', 'com.evterel.personal', 'com.example.companybus',
    'com.garvoza.dzbus', 'com.garvoza.pinche', 'com.milavo.fight', 'com.milavo.xiaojian',
    'com.quanora.cityline', 'com.quanora.taxi', 'com.quanora.zhuanche',
]


def unpack(aar, out):
    if os.path.isdir(out):
        shutil.rmtree(out)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(T, 'classes')
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith('META-INF/') or name.startswith('META-INF/services/'):
                        z.extract(name, classes)


def main(r_only=None):
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        out = os.path.join(T, 'aar', os.path.basename(aar)[:-4])
        if not r_only:
            unpack(aar, out)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    gen = os.path.join(r_only, 'r') if r_only else os.path.join(T, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(r_only or T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-A', os.path.join(ROOT, 'src', 'main', 'assets')] if os.path.isdir(os.path.join(ROOT, 'src', 'main', 'assets')) else []
    cmd += ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(packages + APP_PACKAGES), '-F', apk]
    subprocess.run(cmd, check=True)
    # The app module keeps its own Manifest class (the broadcast permission's name).
    generated_manifest = os.path.join(gen, 'com', 'torroNia', 'trip', 'trip', 'trip', 'Manifest.java')
    if os.path.exists(generated_manifest):
        os.remove(generated_manifest)
    if r_only:
        return
    conf = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, apk, 'com.torroNia.trip.trip.trip'))


if __name__ == '__main__':
    main(sys.argv[2] if len(sys.argv) > 2 and sys.argv[1] == '--r-only' else None)
