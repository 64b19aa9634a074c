/*
 * game_loader.js - loaded by GameplayActivity after the libraries (EaselJS, TweenJS, Howler),
 * the send()/exit() bridge, the game assets and the game script (#gameScript).
 * <body onload="load();"> calls load(), which prepares the EaselJS stage on the
 * <canvas id="game"> and starts the game.
 *
 * Page globals used: send(stack) -> sender.send(stack) (end of game, once),
 *                    exit()      -> sender.quickExit() (leave without a score).
 * The game script provides its entry point as one of: init(stage, canvas),
 * startGame(stage, canvas), or a Game constructor (new Game(stage, canvas)).
 */
(function (window) {
    "use strict";

    var started = false;

    // Ends the game: a non-string stack is sent as JSON.
    window.endGame = function (stack) {
        if (typeof stack !== "string") {
            stack = JSON.stringify(stack);
        }
        window.send(stack);
    };

    // Leaves the game without a score.
    window.quitGame = function () {
        window.exit();
    };

    window.load = function () {
        if (started) {
            return;
        }
        started = true;
        var canvas = document.getElementById("game");
        var stage = null;
        if (window.createjs && canvas) {
            stage = new createjs.Stage(canvas);
            createjs.Touch.enable(stage);
            createjs.Ticker.setFPS(30);
            createjs.Ticker.addEventListener("tick", stage);
        }
        window.stage = stage;
        window.canvas = canvas;

        if (typeof window.init === "function") {
            window.init(stage, canvas);
        } else if (typeof window.startGame === "function") {
            window.startGame(stage, canvas);
        } else if (typeof window.Game === "function") {
            window.game = new window.Game(stage, canvas);
        } else if (window.console) {
            console.log("game_loader: no game entry point (init, startGame or Game)");
        }
    };
})(window);
