#!/usr/bin/env bash
# Runs the test fragment inside the workbench started by eclipse.sh, under Xvfb when there is no display.
# Called by the build (mvn verify); prints the tests' closing line "N passed, N failed".
set -u
cd "$(dirname "$0")/../.."
work=$(mktemp -d /tmp/wise-tests.XXXXXX)
if [ -z "${DISPLAY:-}" ]; then
	Xvfb :77 -screen 0 1280x1024x24 >/dev/null 2>&1 &
	xvfb=$!
	export DISPLAY=:77
	sleep 2
fi
export EXTRA_BUNDLES=$(ls "$PWD"/target/*-tests.jar)
export STANDIN_PROBES_FILE=$work/probes.txt
cp stubs/probes.txt "$STANDIN_PROBES_FILE"
timeout 600 ./eclipse.sh "$work/workspace" > "$work/out.log" 2>&1
status=$?
grep -v '^\s*$' "$work/out.log" | grep -Ev 'xdg-mime|^\s+at ' | tail -n 80
[ -n "${xvfb:-}" ] && kill $xvfb 2>/dev/null
summary=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$work/out.log" | tail -n 1)
echo "${summary:-0 passed, 1 failed}"
[[ $summary =~ ^[0-9]+\ passed,\ 0\ failed$ ]] && [ $status -eq 0 ]
