#!/usr/bin/env python3
"""Writes a public.xml that pins, for each resource that res/ defines (the first aapt pass's R.java)
and that the committed R.java names, the id the committed R.java gives it.
Usage: public_ids.py <first-pass R.java> <committed R.java> <out public.xml>"""
import re, sys

def entries(path):
    found, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
        if m and kind != "styleable":
            found[(kind, m.group(1))] = m.group(2)
    return found

defined, committed = entries(sys.argv[1]), entries(sys.argv[2])
with open(sys.argv[3], "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(committed.items()):
        if (kind, name) in defined:
            if kind == "id":
                # aapt only pins an id that a values file declares; one made by a layout's @+id is declared here too.
                out.write('    <item type="id" name="%s"/>\n' % name)
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
    out.write("</resources>\n")
