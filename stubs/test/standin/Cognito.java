/*
 * Stand-in for Amazon Cognito, the app's sign-in service (hosts tagged Cognito in stubs/hosts): the user pool API that
 * the served Cognito SDK calls (POST / with X-Amz-Target AWSCognitoIdentityProviderService.<Op>) and the hosted UI's
 * token endpoint (/oauth2/token). Keeps its users in memory: password, confirmation, the last code it issued (there is
 * no mail: a test or the start reads it with StandIn.confirmationCode) and the tokens it handed out. Sign-in is the
 * SDK's SRP exchange, checked for real against the stored password; the hosted UI's browser step is played by
 * StandIn.hostedUiRedirect, which issues the authorization code that the redirect carries.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Cognito {

    /** The pool the app names (CognitoHelper); SRP hashes the part after its first "_". */
    static final String POOL_NAME = "YOUR_USER_POOL_ID".split("_", 2)[1];
    static final BigInteger N = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B"
            + "139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6"
            + "F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D"
            + "23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B27"
            + "83A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A8"
            + "5521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6B"
            + "F12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD10"
            + "8E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
    static final BigInteger G = BigInteger.valueOf(2);
    static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        String email;
        String password;
        String sub = UUID.randomUUID().toString();
        boolean confirmed;
        String code;
    }

    /** A sign-in between InitiateAuth and RespondToAuthChallenge. */
    static final class Pending {
        User user;
        BigInteger bigA;
        BigInteger b;
        BigInteger bigB;
        BigInteger salt;
        byte[] secretBlock;
    }

    static final Map<String, User> USERS = new HashMap<>();
    static final Map<String, Pending> PENDING = new HashMap<>();
    /** Access and refresh tokens -> user. */
    static final Map<String, User> TOKENS = new HashMap<>();
    /** Hosted-UI authorization codes -> user. */
    static final Map<String, User> AUTH_CODES = new HashMap<>();

    static void reset() {
        USERS.clear();
        PENDING.clear();
        TOKENS.clear();
        AUTH_CODES.clear();
    }

    static Object answer(StandIn.Call call) {
        if (call.path.equals("/oauth2/token")) {
            // Only the code is read, and each code works once. Cognito's token endpoint requires
            // grant_type, client_id and redirect_uri, which go unchecked here, and a refresh_token
            // grant here always gets invalid_grant.
            User user = AUTH_CODES.remove(call.query.get("code"));
            JsonObject reply = new JsonObject();
            if (user == null) {
                reply.addProperty("error", "invalid_grant");
                return reply;
            }
            JsonObject tokens = issueTokens(user);
            reply.addProperty("access_token", tokens.get("AccessToken").getAsString());
            reply.addProperty("id_token", tokens.get("IdToken").getAsString());
            reply.addProperty("refresh_token", tokens.get("RefreshToken").getAsString());
            reply.addProperty("token_type", "Bearer");
            reply.addProperty("expires_in", 3600);
            return reply;
        }
        if (call.target == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        String username = call.str("Username");
        User user = username == null ? null : USERS.get(username);
        switch (call.target.substring(call.target.indexOf('.') + 1)) {
            case "SignUp":
                if (user != null) {
                    return failure("UsernameExistsException", "An account with the given email already exists.");
                }
                // No password policy is checked here, whereas Cognito rejects a password that
                // breaks the pool's policy with InvalidPasswordException.
                user = addUser(username, call.str("Password"), false);
                reply.addProperty("UserConfirmed", false);
                reply.addProperty("UserSub", user.sub);
                reply.add("CodeDeliveryDetails", delivery(user));
                return reply;
            case "ConfirmSignUp":
            case "ConfirmForgotPassword":
                if (user == null) {
                    return failure("UserNotFoundException", "Username/client id combination not found.");
                }
                // One code field serves both sign-up and password reset, so either confirmation
                // accepts a code issued for the other. Cognito keeps the two apart and lets its
                // codes expire, while these never do.
                if (user.code == null || !user.code.equals(call.str("ConfirmationCode"))) {
                    return failure("CodeMismatchException", "Invalid verification code provided, please try again.");
                }
                user.code = null;
                user.confirmed = true;
                if (call.str("Password") != null) {
                    user.password = call.str("Password");
                }
                return reply;
            case "ResendConfirmationCode":
            case "ForgotPassword":
                if (user == null) {
                    return failure("UserNotFoundException", "Username/client id combination not found.");
                }
                // Every known user gets a new code here, confirmed or not, whereas Cognito refuses
                // ResendConfirmationCode for a user who is already confirmed.
                user.code = newCode();
                reply.add("CodeDeliveryDetails", delivery(user));
                return reply;
            case "InitiateAuth":
                return initiateAuth(call.body.getAsJsonObject("AuthParameters"), reply);
            case "RespondToAuthChallenge":
                return respondToAuthChallenge(call, reply);
            case "GetUser":
            case "ChangePassword":
            case "DeleteUser":
                // Access and refresh tokens share one map and neither expires here, so either kind
                // passes as AccessToken until its user is deleted. Cognito accepts only an
                // unexpired access token.
                user = TOKENS.get(call.str("AccessToken"));
                if (user == null || !USERS.containsValue(user)) {
                    return failure("NotAuthorizedException", "Access Token has been revoked");
                }
                if (call.target.endsWith("GetUser")) {
                    reply.addProperty("Username", user.email);
                    JsonArray attributes = new JsonArray();
                    attributes.add(attribute("sub", user.sub));
                    attributes.add(attribute("email_verified", String.valueOf(user.confirmed)));
                    attributes.add(attribute("email", user.email));
                    reply.add("UserAttributes", attributes);
                } else if (call.target.endsWith("ChangePassword")) {
                    if (!user.password.equals(call.str("PreviousPassword"))) {
                        return failure("NotAuthorizedException", "Incorrect username or password.");
                    }
                    user.password = call.str("ProposedPassword");
                } else {
                    USERS.remove(user.email);
                    TOKENS.values().removeIf(user::equals);
                }
                return reply;
            default:
                return failure("InvalidParameterException", "Unsupported operation " + call.target);
        }
    }

    /** USER_SRP_AUTH: the server's half of SRP-6a over the SDK's group (N, g = 2); REFRESH_TOKEN_AUTH: new tokens. */
    static Object initiateAuth(JsonObject parameters, JsonObject reply) {
        // The flow is chosen by whether a REFRESH_TOKEN parameter is present. AuthFlow and
        // ClientId are never read here, unlike in Cognito.
        if (parameters.has("REFRESH_TOKEN")) {
            User user = TOKENS.get(parameters.get("REFRESH_TOKEN").getAsString());
            if (user == null || !USERS.containsValue(user)) {
                return failure("NotAuthorizedException", "Refresh Token has been revoked");
            }
            JsonObject tokens = issueTokens(user);
            tokens.remove("RefreshToken");
            reply.add("AuthenticationResult", tokens);
            return reply;
        }
        User user = USERS.get(parameters.get("USERNAME").getAsString());
        if (user == null) {
            return failure("UserNotFoundException", "User does not exist.");
        }
        Pending pending = new Pending();
        pending.user = user;
        pending.bigA = new BigInteger(parameters.get("SRP_A").getAsString(), 16);
        // A new salt on each sign-in works only because the verifier is rebuilt from the stored
        // password. Cognito keeps one salt and verifier per user and sends the same SALT every
        // time.
        pending.salt = new BigInteger(1, random(16));
        pending.b = new BigInteger(1, random(128)).mod(N);
        pending.bigB = k().multiply(verifier(user, pending.salt)).add(G.modPow(pending.b, N)).mod(N);
        pending.secretBlock = random(64);
        String session = UUID.randomUUID().toString();
        PENDING.put(session, pending);
        reply.addProperty("ChallengeName", "PASSWORD_VERIFIER");
        reply.addProperty("Session", session);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("SALT", pending.salt.toString(16));
        challenge.addProperty("SRP_B", pending.bigB.toString(16));
        challenge.addProperty("SECRET_BLOCK", Base64.getEncoder().encodeToString(pending.secretBlock));
        challenge.addProperty("USER_ID_FOR_SRP", user.email);
        challenge.addProperty("USERNAME", user.email);
        reply.add("ChallengeParameters", challenge);
        return reply;
    }

    static Object respondToAuthChallenge(StandIn.Call call, JsonObject reply) {
        Pending pending = PENDING.remove(call.str("Session"));
        // ChallengeName and ClientId are not read. The session alone identifies the sign-in, and
        // it is removed before the signature is checked.
        JsonObject answers = call.body.getAsJsonObject("ChallengeResponses");
        if (pending == null) {
            return failure("NotAuthorizedException", "Invalid session for the user.");
        }
        User user = pending.user;
        BigInteger u = new BigInteger(1, sha256(pending.bigA.toByteArray(), pending.bigB.toByteArray()));
        BigInteger secret = pending.bigA.multiply(verifier(user, pending.salt).modPow(u, N)).modPow(pending.b, N);
        byte[] key = hkdf(secret.toByteArray(), u.toByteArray());
        String timestamp = answers.get("TIMESTAMP").getAsString();
        byte[] claim = hmac(key, (POOL_NAME + user.email).getBytes(StandardCharsets.UTF_8), pending.secretBlock,
                timestamp.getBytes(StandardCharsets.UTF_8));
        byte[] sent = Base64.getDecoder().decode(answers.get("PASSWORD_CLAIM_SIGNATURE").getAsString());
        if (!MessageDigest.isEqual(claim, sent) || !recent(timestamp)) {
            return failure("NotAuthorizedException", "Incorrect username or password.");
        }
        if (!user.confirmed) {
            return failure("UserNotConfirmedException", "User is not confirmed.");
        }
        reply.add("AuthenticationResult", issueTokens(user));
        reply.add("ChallengeParameters", new JsonObject());
        return reply;
    }

    /** Unsigned JWTs (the SDK reads their claims, it checks no signature) that expire in an hour. */
    static JsonObject issueTokens(User user) {
        long now = System.currentTimeMillis() / 1000;
        // Cognito's tokens also carry iss and client_id or aud claims and an RS256 signature, but
        // these have none of them, only a fixed third part.
        JsonObject access = new JsonObject();
        access.addProperty("sub", user.sub);
        access.addProperty("token_use", "access");
        access.addProperty("username", user.email);
        access.addProperty("jti", UUID.randomUUID().toString());
        access.addProperty("iat", now);
        access.addProperty("exp", now + 3600);
        JsonObject id = new JsonObject();
        id.addProperty("sub", user.sub);
        id.addProperty("token_use", "id");
        id.addProperty("cognito:username", user.email);
        id.addProperty("email", user.email);
        id.addProperty("email_verified", user.confirmed);
        id.addProperty("iat", now);
        id.addProperty("exp", now + 3600);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("AccessToken", jwt(access));
        tokens.addProperty("IdToken", jwt(id));
        String refresh = "refresh-" + UUID.randomUUID();
        tokens.addProperty("RefreshToken", refresh);
        tokens.addProperty("ExpiresIn", 3600);
        tokens.addProperty("TokenType", "Bearer");
        TOKENS.put(tokens.get("AccessToken").getAsString(), user);
        TOKENS.put(refresh, user);
        return tokens;
    }

    /** A new user: confirmed, or with a confirmation code waiting for them. */
    static User addUser(String email, String password, boolean confirmed) {
        User user = new User();
        user.email = email;
        user.password = password;
        user.confirmed = confirmed;
        user.code = confirmed ? null : newCode();
        USERS.put(email, user);
        return user;
    }

    /** The user of a social account's email, made (confirmed) at its first sign-in. */
    static User socialUser(String email) {
        User user = USERS.get(email);
        return user != null ? user : addUser(email, UUID.randomUUID().toString(), true);
    }

    /** The hosted UI's sign-in of an email with a social provider: the authorization code its redirect carries. */
    static String authorize(String email) {
        String code = UUID.randomUUID().toString();
        AUTH_CODES.put(code, socialUser(email));
        return code;
    }

    /** The email of the user an access token was issued to, while that user exists; else null. */
    static String emailOf(String accessToken) {
        User user = accessToken == null ? null : TOKENS.get(accessToken);
        return user != null && USERS.containsValue(user) ? user.email : null;
    }

    static String jwt(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".c3RhbmRpbg";
    }

    /** v = g^x, x = H(salt | H(poolName | userId | ":" | password)). */
    static BigInteger verifier(User user, BigInteger salt) {
        byte[] inner = sha256((POOL_NAME + user.email + ":" + user.password).getBytes(StandardCharsets.UTF_8));
        return G.modPow(new BigInteger(1, sha256(salt.toByteArray(), inner)), N);
    }

    static BigInteger k() {
        return new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    }

    /** RFC 5869 HKDF-SHA256, one block: the 16-byte key for info "Caldera Derived Key". */
    static byte[] hkdf(byte[] input, byte[] salt) {
        byte[] prk = hmac(salt, input);
        byte[] info = "Caldera Derived Key".getBytes(StandardCharsets.UTF_8);
        byte[] block = hmac(prk, info, new byte[] {1});
        byte[] key = new byte[16];
        System.arraycopy(block, 0, key, 0, 16);
        return key;
    }

    /** The claim's TIMESTAMP ("EEE MMM d HH:mm:ss z yyyy", UTC) must be within five minutes of now. */
    static boolean recent(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return Math.abs(format.parse(timestamp).getTime() - System.currentTimeMillis()) < 300_000;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    static JsonObject delivery(User user) {
        JsonObject details = new JsonObject();
        details.addProperty("Destination", user.email.replaceAll("(?<=.).(?=[^@]*@)", "*"));
        details.addProperty("DeliveryMedium", "EMAIL");
        details.addProperty("AttributeName", "email");
        return details;
    }

    static JsonObject attribute(String name, String value) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("Name", name);
        attribute.addProperty("Value", value);
        return attribute;
    }

    static StandIn.Failure failure(String type, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("__type", type);
        body.addProperty("message", message);
        return new StandIn.Failure(400, body);
    }
}
