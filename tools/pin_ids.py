# Run after adding resources (after one build, for the AAR's res). Writes res/values/public.xml (ids from the checked-in R.java for every resource that res/ or the
# ultra-ptr AAR's res/ defines) and res/values/ids.xml (every id R.java lists).
import re, os, glob, sys
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rjava = open(base + '/src/main/java/com/weltanix/saoqianbao/R.java').read()
ids = {}
for cls, body in re.findall(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, val in re.findall(r'int (\w+)=(0x[0-9a-f]+);', body):
        ids[(cls, name)] = val
have = set()
for resdir in [base + '/src/main/res', base + '/target/aar/ultra-ptr/res']:
    for f in glob.glob(resdir + '/*/*'):
        typ = os.path.basename(os.path.dirname(f)).split('-')[0]
        name = os.path.basename(f).split('.')[0]
        if typ != 'values':
            have.add((typ, name))
            if typ == 'layout':
                for i in re.findall(r'@\+id/(\w+)', open(f).read()):
                    have.add(('id', i))
            continue
        if os.path.basename(f) in ('public.xml', 'ids.xml'):
            continue
        s = open(f).read()
        for t, n in re.findall(r'<(string|color|style|dimen|attr|string-array|array|integer-array)\s+(?:format="\w+"\s+)?name="([\w.]+)"', s):
            t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
            have.add((t, n.replace('.', '_')))
        for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', s):
            have.add((t, n))
for k in [k for k in ids if k[0] == 'id']:
    have.add(k)
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>',
       '    <!-- ids from the checked-in R.java; aapt must give each the same id -->']
for (cls, name), val in sorted(ids.items(), key=lambda kv: kv[1]):
    if cls == 'styleable' or (cls, name) not in have:
        continue
    rname = name
    if cls == 'style':
        # R.java's Theme_AppStartLoadTranslucent is the style Theme.AppStartLoadTranslucent
        for sn in re.findall(r'<style\s+name="([\w.]+)"', ''.join(open(f).read() for f in glob.glob(base + '/src/main/res/values/*.xml'))):
            if sn.replace('.', '_') == name:
                rname = sn
    out.append('    <public type="%s" name="%s" id="%s" />' % (cls, rname, val))
out.append('</resources>')
open(base + '/src/main/res/values/public.xml', 'w').write('\n'.join(out) + '\n')
idl = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
idl += ['    <item type="id" name="%s" />' % n for (c, n) in sorted(ids) if c == 'id']
idl.append('</resources>')
open(base + '/src/main/res/values/ids.xml', 'w').write('\n'.join(idl) + '\n')
missing = sorted(set(k for k in ids if k[0] not in ('id', 'styleable', 'attr')) - have)
print('pinned', sum(1 for l in out if '<public' in l), 'not in res:', len(missing))
