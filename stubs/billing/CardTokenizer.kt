// Stand-in for the card-payment provider's client (Braintree's card tokenizer), a billing service
// that is not rebuilt here: it turns the card typed in into a one-time nonce as the provider would
// (the nonce carries the card's last four digits, so the backend stand-in can show them), and the
// provider verifies no card, so every card added through it stays unverified.
package billing

object CardTokenizer {
    fun tokenize(cardNumber: String, expiry: String, cvv: String): String = "fake-nonce-" + cardNumber.filter(Char::isDigit).takeLast(4)
}
