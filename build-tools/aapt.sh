#!/usr/bin/env bash
# Compiles src/main/res into target/arts.ap_ with Debian's aapt; the ids come from the committed R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/res && mkdir -p target/res && cp -r src/main/res/. target/res/
mkdir -p target/res/values
python3 build-tools/pin_ids.py src/main/java/com/syvivel/arts/R.java target/res
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/arts.ap_
