#!/usr/bin/env bash
# Starts a real Eclipse workbench (Debian's Eclipse 4.26 bundles, the Maven Central OSGi bundles copied to
# target/runtime by the build) with the plug-in and the CDT stand-in installed, on $DISPLAY.
# Usage: ./eclipse.sh [workspace folder]     (build first: mvn verify, see README)
# The device stand-ins of stubs/ are found first on the PATH as openocd and lsprobe.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
workspace=${1:-$HOME/mcu-workspace}
mkdir -p "$workspace"
workspace=$(cd "$workspace" && pwd)
# One configuration area per workspace, kept from start to start; osgi.checkConfiguration has Equinox reinstall the
# bundles whose jar changed (a rebuilt plug-in) and leave the others, and the files it extracted, where they are.
conf=${ECLIPSE_CONFIGURATION:-$workspace/.metadata/.configuration}
mkdir -p "$conf"
plugin=$(ls "$here"/target/fr.ac6.ide.wise.debug-*.jar | grep -v tests)

# Every bundle jar of /usr/share/java (links skipped) but the framework, the launcher, Debian's SWT and unrelated jars.
skip='^(org\.eclipse\.osgi|org\.eclipse\.equinox\.launcher|org\.eclipse\.swt|osgi\.core|osgi\.cmpn|org\.eclipse\.jdt\..*|.*guice.*|.*slf4j.*|.*log4j.*|.*plexus.*|.*commons[.-]cli.*|.*cdi.*|.*jansi.*)$'
bundles=()
for jar in /usr/share/java/*.jar; do
	[ -L "$jar" ] && continue
	name=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | head -n 1)
	[ -n "$name" ] && ! [[ $name =~ $skip ]] && bundles+=("$name=$jar")
done
list=""
for entry in "${bundles[@]}" $(ls "$here"/target/runtime/*.jar) "$plugin" ${EXTRA_BUNDLES:-}; do
	jar=${entry#*=}
	case "$entry" in
		org.eclipse.core.runtime=*) start=@start ;;
		org.eclipse.equinox.common=*) start=@2:start ;;
		*org.apache.felix.scr*|*org.eclipse.equinox.event*) start=@2:start ;;
		*) start= ;;
	esac
	list="$list${list:+,}reference:file:$jar$start"
done
cat > "$conf/config.ini" <<INI
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
osgi.framework=file:/usr/share/java/eclipse-osgi.jar
osgi.checkConfiguration=true
eclipse.application=org.eclipse.ui.ide.workbench
osgi.instance.area=$workspace
INI
export PATH="$here/stubs:$PATH"
export OPENOCD_SCRIPTS_PATH=${OPENOCD_SCRIPTS_PATH:-$here/stubs/openocd-scripts}
exec java ${JAVA_OPTS:-} -jar /usr/share/java/equinox-launcher.jar -configuration "$conf" -data "$workspace" -consoleLog -nosplash
