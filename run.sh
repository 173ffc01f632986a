#!/bin/bash
# Builds the plug-in and starts the Eclipse IDE workbench with it installed.
#   ./run.sh [WORKSPACE]  start the IDE on WORKSPACE (default: ./workspace)
#   ./run.sh --test       build, run the unit tests, then the workbench tests on a fresh workspace
# Without a display the workbench runs under xvfb-run.
set -e
[ -n "$1" ] && [ "$1" != --test ] && WS=$(realpath -m -- "$1")
cd "$(dirname "$0")"
ROOT=$PWD
if [ "$1" = --test ]; then
  mvn -B package
  WS=$(mktemp -d)
  cp -r src/test/workspace/. "$WS"
else
  mvn -B -q -DskipTests package
  WS=${WS:-$ROOT/workspace}
fi
B=$ROOT/target/bundles

# Batik and its companions have no OSGi headers: merge them into the bundle org.apache.batik.css.
if [ ! -f target/batik.jar ]; then
  rm -rf target/batik && mkdir -p target/batik && cd target/batik
  for j in "$B"/batik-*.jar "$B"/xmlgraphics-commons-*.jar "$B"/xml-apis-ext-*.jar; do unzip -qo "$j"; done
  rm -f META-INF/MANIFEST.MF
  PKGS=$(find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g; s|^org\.w3c\.css\.sac.*|&;version=1.3.0|' | paste -sd,)
  { echo "Manifest-Version: 1.0"; echo "Bundle-ManifestVersion: 2"
    echo "Bundle-SymbolicName: org.apache.batik.css"; echo "Bundle-Version: 1.19.0"
    echo "DynamicImport-Package: *"; echo "Export-Package: $PKGS" | fold -w 70 | sed '2,$s/^/ /'; } > ../batik.mf
  jar cfm ../batik.jar ../batik.mf . && cd "$ROOT"
fi

# config.ini: every bundle but the framework and the launcher, the start levels the workbench needs.
JARS="$ROOT/target/batik.jar $ROOT/target/com.elletix.eclipse.gadgetholder-1.0.0.jar"
[ "$1" = --test ] && JARS="$JARS $ROOT/target/com.elletix.eclipse.gadgetholder-1.0.0-tests.jar"
for j in "$B"/*.jar; do
  case $(basename "$j") in org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue;; esac
  unzip -p "$j" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName' && JARS="$JARS $j"
done
LIST=""
for j in $JARS; do
  case $(basename "$j") in
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) S="@2:start";;
    org.eclipse.core.runtime-*) S="@start";;
    *) S="";;
  esac
  LIST="$LIST${LIST:+,}reference:file:$j$S"
done
mkdir -p target/config
printf 'eclipse.application=org.eclipse.ui.ide.workbench\nosgi.bundles.defaultStartLevel=4\nosgi.bundles=%s\n' "$LIST" > target/config/config.ini

X=""
[ -z "$DISPLAY" ] && X="xvfb-run -a"
T=""
[ "$1" = --test ] && T="timeout 600"
exec $T $X java -Dosgi.framework=file:$(ls "$B"/org.eclipse.osgi-*.jar) -jar "$(ls "$B"/org.eclipse.equinox.launcher-*.jar)" \
  -configuration "$ROOT/target/config" -data "$WS" -clean -consoleLog
