set -e
t=$PWD/target
mkdir -p $t/classes $t/gen
S= P=
for f in $(echo "$1" | tr : ' '); do
  case $f in *.aar)
    d=$t/$(echo $f | tr / _)
    unzip -qo $f -d $d
    unzip -qo $d/classes.jar -d $t/classes
    [ -d $d/res ] && S="$S -S $d/res"
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J $t/gen -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
mkdir -p $t/classes/com/android/tools
echo android_resource_apk=$t/app.ap_ > $t/classes/com/android/tools/test_config.properties
