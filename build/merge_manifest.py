#!/usr/bin/env python3
"""Merges the libraries' manifests into the app's, as Android's build does: their permissions and the
components under <application> (with ${applicationId} filled in). A component that several libraries
declare is merged into one, with the meta-data of all. Usage: merge_manifest.py APP_MANIFEST OUT AAR_DIR..."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')

app_manifest, out, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
root = ET.parse(app_manifest).getroot()
package = root.get('package')
application = root.find('application')
named = {(e.tag, e.get(A + 'name')): e for e in list(root) + list(application)}
for lib in libs:
    text = open(lib, encoding='utf-8').read().replace('${applicationId}', package)
    lib_root = ET.fromstring(text)
    lib_application = lib_root.find('application')
    children = [(root, e) for e in lib_root if e.tag in ('uses-permission', 'queries')]
    if lib_application is not None:
        children += [(application, e) for e in lib_application]
    for parent, element in children:
        key = (element.tag, element.get(A + 'name'))
        if key in named and key[1]:
            mine = named[key]
            have = {m.get(A + 'name') for m in mine.findall('meta-data')}
            for meta in element.findall('meta-data'):
                if meta.get(A + 'name') not in have:
                    mine.append(meta)
            continue
        named[key] = element
        parent.append(element)
ET.ElementTree(root).write(out, encoding='utf-8', xml_declaration=True)
