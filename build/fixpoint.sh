#!/bin/bash
# Usage: fixpoint.sh REPO_DIR
# Recomputes build/exclude.txt from scratch as the largest set of files under src/main/java that compiles
# (stubs/ always included). Prints the rounds. Leaves a successful compile in target/.
set -u
R=${1:?repo}; cd "$R" || exit 2
mvn -B -o -q clean generate-sources > /tmp/fp.$$.gen.log 2>&1 || { echo "generate-sources failed (aapt/resources?):"; grep -E "ERROR|error" /tmp/fp.$$.gen.log | head -30; exit 1; }
mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=/tmp/fp.$$.cp >/dev/null 2>&1; CP="$R/target/classes:$(cat /tmp/fp.$$.cp)"
find src/main/java -name '*.kt' | sed 's#^src/main/java/##' | sort > build/exclude.txt
OUT=$(mktemp -d)
for i in $(seq 1 40); do
  find src/main/java -name '*.java' | sed 's#^src/main/java/##' | sort > $OUT/all.txt
  sort build/exclude.txt > $OUT/ex.txt
  comm -23 $OUT/all.txt $OUT/ex.txt | sed 's#^#src/main/java/#' > $OUT/files.txt
  find target/generated-sources/r stubs -name '*.java' 2>/dev/null >> $OUT/files.txt
  rm -rf $OUT/cls; mkdir -p $OUT/cls
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -cp "$CP" -d $OUT/cls @$OUT/files.txt > $OUT/javac.log 2>&1
  if grep -qE "^stubs/\S+\.java:[0-9]+: error" $OUT/javac.log; then echo "stubs/ does not compile:"; grep -A3 -E "^stubs/\S+\.java:[0-9]+: error" $OUT/javac.log | head -40; exit 1; fi
  grep -oE "^src/main/java/[^:]+\.java:[0-9]+: error" $OUT/javac.log | cut -d: -f1 | sed 's#^src/main/java/##' | sort -u > $OUT/bad.txt
  n=$(wc -l < $OUT/bad.txt); echo "java round $i: $n failing"
  [ "$n" = 0 ] && break
  cat $OUT/bad.txt >> build/exclude.txt; sort -u build/exclude.txt -o build/exclude.txt
done
grep -v '\.kt$' build/exclude.txt > $OUT/e; mv $OUT/e build/exclude.txt
for i in $(seq 1 30); do
  mvn -B -o clean compile -Dmaven.compiler.failOnError=false -Djavac.extra=-XDshould-stop.ifError=FLOW > $OUT/mvn.log 2>&1
  grep -E "^\[ERROR\] .*selected-src/\S+\.(kt: \(|java:\[)" $OUT/mvn.log | grep -oE "selected-src/\S+\.(kt|java)" | sed 's#selected-src/##' | sort -u > $OUT/bad.txt
  for f in $(cat $OUT/bad.txt); do [ -f "stubs/$f" ] && { echo "stubs/$f does not compile:"; grep -A2 "$f" $OUT/mvn.log | head -20; exit 1; }; done
  n=$(wc -l < $OUT/bad.txt); echo "maven round $i: $n failing"
  if [ "$n" = 0 ]; then grep -q "BUILD SUCCESS" $OUT/mvn.log && break; echo "build failed otherwise:"; grep ERROR $OUT/mvn.log | head -20; exit 1; fi
  cat $OUT/bad.txt >> build/exclude.txt; sort -u build/exclude.txt -o build/exclude.txt
done
echo "excluded now: $(wc -l < build/exclude.txt) files"
rm -rf $OUT
