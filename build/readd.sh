#!/bin/bash
# Usage: readd.sh REPO_DIR — after fixpoint.sh: retries every excluded file in the Maven build (where Java and
# Kotlin see each other), re-excluding what still fails, until the build is green.
set -u
R=${1:?repo}; cd "$R" || exit 2
OUT=$(mktemp -d)
: > build/exclude.txt
for i in $(seq 1 30); do
  mvn -B -o clean compile -Dmaven.compiler.failOnError=false -Djavac.extra=-XDshould-stop.ifError=FLOW > $OUT/mvn.log 2>&1
  grep -E "^\[ERROR\] .*selected-src/\S+\.(kt: \(|java:\[)" $OUT/mvn.log | grep -oE "selected-src/\S+\.(kt|java)" | sed 's#selected-src/##' | sort -u > $OUT/bad.txt
  n=$(wc -l < $OUT/bad.txt); echo "re-add round $i: $n failing"
  if [ "$n" = 0 ]; then grep -q "BUILD SUCCESS" $OUT/mvn.log && break; echo "build failed otherwise:"; grep ERROR $OUT/mvn.log | head -20; exit 1; fi
  cat $OUT/bad.txt >> build/exclude.txt; sort -u build/exclude.txt -o build/exclude.txt
done
echo "excluded now: $(wc -l < build/exclude.txt) files"
rm -rf $OUT
