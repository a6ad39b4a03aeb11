#!/usr/bin/env bash
# Installs Debian's aapt, android-framework-res and unzip when missing, then runs Maven
# (default goal: test). Usage: ./build.sh [maven goals/options...]
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y --no-install-recommends "${need[@]}"
fi
if [ $# -eq 0 ]; then set -- test; fi
exec mvn -B "$@"
