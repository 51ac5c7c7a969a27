#!/bin/sh
# Makes the R classes and the resource APK (aapt) and the bundle resource APKs (aapt2).
# Run by Maven (exec-maven-plugin, generate-sources) after the AARs are copied to target/aar.
set -e
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes/bundles target/generated-sources/r
res="-S src/main/res"; pkgs="com.syrifen.qrcodesdk:com.alipay.mobile.android.security.upgrade"
for aar in target/aar/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$aar")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar" && rm -rf META-INF)
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml $res \
  $( [ -d src/main/assets ] && echo "-A src/main/assets") --custom-package com.syrifen.cloudcard.ui --extra-packages "$pkgs" \
  -I $FW -F target/resources.ap_

# mPaaS bundles: resources of another package id, with the ids the given classes hold.
for b in bundles/*/; do
  name=$(basename "$b"); out=target/bundles-build/$name; rm -rf "$out"; mkdir -p "$out"
  if [ -d "$b/res" ] && [ -n "$(find "$b/res" -type f)" ]; then
    aapt2 compile --dir "$b/res" -o "$out/res.zip"
    aapt2 link -o target/classes/bundles/$name.apk -I $FW --manifest "$b/AndroidManifest.xml" \
      --package-id "$(cat "$b/package-id")" --allow-reserved-package-id --stable-ids "$b/ids.txt" "$out/res.zip"
  fi
done
