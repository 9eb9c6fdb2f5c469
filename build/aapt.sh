#!/usr/bin/env bash
# Run by Maven in target/: unpacks the AARs, joins their classes in and makes R (the app's and
# each library's) and target/resources.ap_ with Debian's aapt.
# Arguments: the project folder and android's framework-res.apk.
set -e
base=$1 framework=$2
unpack() {
	mkdir -p "$2"
	for a in "$1"/*.aar; do
		[ -e "$a" ] || continue
		d=${a%.aar}
		rm -rf "$d"
		unzip -qo "$a" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
		done
	done
}
unpack aar classes
unpack aar-test test-classes
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd:)
libres=()
for r in aar/*/res; do if [ -d "$r" ]; then libres+=(-S "$r"); fi; done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libres[@]}" \
	-I "$framework" -J generated-sources/r -F resources.ap_ --extra-packages "$pkgs"
