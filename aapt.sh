#!/bin/bash
# Run by Maven before compiling: unpacks each AAR in target/aar, puts its classes in target/classes
# (so on the compile and test class paths), makes R with Debian's aapt, and tells Robolectric
# where the resource package and the manifest are.
set -e
top=$PWD t=$PWD/target
res=() pkgs=()
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/aar/*.aar; do
  d=${a%.aar}
  mkdir -p $d && (cd $d && jar xf $a)
  [ -f $d/classes.jar ] && (cd $t/classes && jar xf $d/classes.jar)
  [ -d $d/res ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_ \
  --extra-packages $(IFS=:; echo "${pkgs[*]}")
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $t/app.ap_ \
  $top/src/main/AndroidManifest.xml >$t/test-classes/com/android/tools/test_config.properties
