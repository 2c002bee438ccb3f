#!/usr/bin/env bash
# Maven generate-test-resources step: args <basedir> <build dir>. Makes what points the app's server names at the local
# stand-in (stubs/test/standin/StandIn.java): <build dir>/standin/hosts (stubs/hosts + this machine's name, for
# -Djdk.net.hosts.file), server.p12 (the stand-in's key and certificate for every name listed) and trust.p12 (that
# certificate alone, for -Djavax.net.ssl.trustStore). keytool runs only when stubs/hosts has changed.
set -euo pipefail
BASE=$1 OUT=$2/standin
HOSTS=$BASE/stubs/hosts
mkdir -p "$OUT"
{ cat "$HOSTS"; echo "127.0.0.1 $(hostname)"; } > "$OUT/hosts"
if ! cmp -s "$HOSTS" "$OUT/hosts.cert" || [ ! -f "$OUT/server.p12" ] || [ ! -f "$OUT/trust.p12" ]; then
  SAN=$(sed 's/#.*//' "$HOSTS" | awk '{for(i=2;i<=NF;i++) printf "%sdns:%s",(n++?",":""),$i}')
  K=(-alias standin -storetype PKCS12 -storepass changeit)
  rm -f "$OUT/server.p12" "$OUT/trust.p12" "$OUT/standin.pem"
  keytool -genkeypair "${K[@]}" -keyalg EC -groupname secp256r1 -validity 3650 -dname CN=standin -ext "SAN=$SAN" \
    -keystore "$OUT/server.p12"
  keytool -exportcert "${K[@]}" -keystore "$OUT/server.p12" -rfc -file "$OUT/standin.pem"
  keytool -importcert "${K[@]}" -noprompt -file "$OUT/standin.pem" -keystore "$OUT/trust.p12"
  cp "$HOSTS" "$OUT/hosts.cert"
  echo "standin: certificate for $(tr ',' '\n' <<< "$SAN" | wc -l) names"
fi
