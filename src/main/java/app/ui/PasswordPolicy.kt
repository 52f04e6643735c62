/*
 * Validates passwords against fixed rules: at least eight characters, ASCII only, both a lowercase
 * and an uppercase Latin letter, and at least one digit or listed punctuation mark. All checks are
 * functions on the companion object.
 */
package app.ui

class PasswordPolicy {
	companion object {
		private val UPPERCASE_LETTERS = "qwertzuiopasdfghjklyxcvbnm".uppercase()

		fun isValidPassword(password: String?): Boolean {
			// Example: Abcdefg1 passes every rule, and abcdefg1 fails the case rule. Null or empty
			// returns false before any other check runs.
			return if (password
				.isNullOrEmpty()
			)
				false
			else
				hasMinimumLength(password) && isAscii(password) && hasBothLetterCases(password)
						&& hasSpecialOrDigit(password)
		}

		fun passwordsMatch(password: String, confirmationPassword: String): Boolean {
			return password == confirmationPassword
		}

		fun isAscii(pw: String): Boolean {
			val pattern = "^\\p{ASCII}+$".toRegex()
			return pattern.matches(pw)
		}

		private fun hasMinimumLength(pw: String): Boolean {
			return pw.length >= 8
		}

		fun hasBothLetterCases(pw: String): Boolean {
			return pw.containsAnyOf("qwertzuiopasdfghjklyxcvbnm") && pw
				.containsAnyOf(
					UPPERCASE_LETTERS
				)
		}

		fun hasSpecialOrDigit(pw: String): Boolean {
			val rules = (pw.containsAnyOf("!\"#\$%&'()*+-.,/:;<=>?@[\\]^_`{|}~") || pw.containsAnyOf("0123456789"))
			return rules && isAscii(pw)
		}

		private fun String.containsAnyOf(chars: String): Boolean {
			for (i in chars.indices) {
				// Returns on the first character of chars found in the string; an empty chars
				// never matches.
				if (this.contains(chars[i].toString()))
					return true
			}

			return false
		}
	}
}
