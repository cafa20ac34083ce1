#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into a copy of res/ so that aapt gives every
resource that res/ defines the id the committed R.java holds."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res = sys.argv[1], sys.argv[2]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
              "integer-array": "array", "attr": "attr", "drawable": "drawable", "plurals": "plurals"}
defined = set()
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for f in os.listdir(os.path.join(res, folder)):
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(res, folder, f)).getroot().iter():
            t = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
            if t and el.get("name"):
                defined.add((t, el.get("name")))

with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for (kind, name) in sorted(ids):
        if kind == "id":
            out.write('  <item type="id" name="%s"/>\n' % name)
            defined.add((kind, name))
    out.write("</resources>\n")
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
        if (kind, name) in defined:
            out.write('  <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
    out.write("</resources>\n")
