#!/usr/bin/env bash
# Build step (called by the pom at generate-sources): unpacks the AARs onto the class paths,
# builds src/main/res with aapt2 into target/resources.ap_ keeping every id that the given
# R.java pins (stable ids), with src/main/assets inside (where Robolectric reads the assets),
# and writes the file through which Robolectric finds the resources.
set -e
t=target; gen=$t/generated-sources/r; fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $gen $t/aapt
for d in aar test-aar; do
  out=classes; [ $d = test-aar ] && out=test-classes
  for a in $t/$d/*.aar; do
    [ -e "$a" ] || continue
    n=$t/$d/$(basename "$a" .aar); rm -rf "$n"; mkdir -p "$n"
    (cd "$n" && jar xf "../$(basename "$a")")
    [ -f "$n/classes.jar" ] && (cd $t/$out && jar xf "../../$n/classes.jar")
  done
done
awk '/(static final|final static) class/ {sub(/.*class /,""); c=$1}
     /(static final|final static) int [a-zA-Z_0-9]+ *=/ {sub(/^.*(static final|final static) int +/,""); gsub(/[ ;]/,""); split($0,p,"=");
       v=p[2]; if (v !~ /^0x/) v=sprintf("0x%08x", v); print "com.custom.posa:" c "/" p[1] " = " v}' \
  src/main/java/com/custom/posa/R.java > $t/aapt/stable-ids.txt
rm -rf $t/aapt/flat; mkdir -p $t/aapt/flat
aapt2 compile --dir src/main/res -o $t/aapt/flat/app.zip
libs=()
for r in core recyclerview appcompat-resources; do
  aapt2 compile --dir $t/aar/$r/res -o $t/aapt/flat/$r.zip; libs+=(-R $t/aapt/flat/$r.zip)
done
aapt2 link --stable-ids $t/aapt/stable-ids.txt --manifest src/main/AndroidManifest.xml -I $fw \
  --auto-add-overlay --extra-packages androidx.core:androidx.recyclerview:androidx.appcompat.resources --java $gen -A src/main/assets \
  -o $t/resources.ap_ "${libs[@]}" $t/aapt/flat/app.zip
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.custom.posa\nandroid_merged_assets=%s\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > $t/test-classes/com/android/tools/test_config.properties
# the generated R classes are compiled here: the given R.java (the source of the pinned ids)
# stays out of the compile, and the compiler's excludes would also hit a source root's R.java
javac -nowarn -d $t/classes $(find $gen -name R.java)
